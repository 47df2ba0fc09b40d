/*
 * Plain value object that carries one picked MemberInfo, set once in the constructor and read
 * through getMember; toString prints the member's own toString.
 */
package unnamed;

import com.melritia.admin.domain.MemberInfo;

/**
 * Event carrying the member picked among the members at a table.
 */
public class SelectMemberEvent {

    public MemberInfo member;

    public SelectMemberEvent(MemberInfo member) {
        this.member = member;
    }

    public MemberInfo getMember() {
        return member;
    }

    @Override
    public String toString() {
        return "SelectMemberEvent{" +
                "member=" + member +
                '}';
    }
}
