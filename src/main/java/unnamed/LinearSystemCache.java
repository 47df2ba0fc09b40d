/*
 * Holds constraint solver pools for rows and variables, each built with a size of 256, plus a
 * 32-slot variable array.
 */
package unnamed;

import android.support.constraint.solver.ArrayRow;
import android.support.constraint.solver.SolverVariable;

public class LinearSystemCache {
    public ObjectPools.Pool<ArrayRow> arrayRowPool = new ObjectPools.SimplePool<>(256);
    public ObjectPools.Pool<SolverVariable> solverVariablePool = new ObjectPools.SimplePool<>(256);
    public SolverVariable[] solverVariables = new SolverVariable[32];
}
