/*
 * Keeps one ByteBlock per unit of width and exports them as a byte matrix of rows. Callers write
 * bytes into these blocks, and a cursor walks through them. The block index comes from the y
 * argument of write().
 */
package unnamed;

public final class FrameBuffer {

    public final ByteBlock[] blocks;
    public final int stride;
    public final int blockCount;
    /**
     * Starts at -1, so advance() must run before the first current() call or the array index is
     * -1.
     */
    public int cursor;

    public FrameBuffer(int width, int height) {
        this.blocks = new ByteBlock[width];
        for (int i = 0, blocksLength = blocks.length; i < blocksLength; i++)
            blocks[i] = new ByteBlock((height + 4) * 17 + 1);
        this.stride = height * 17;
        this.blockCount = width;
        this.cursor = -1;
    }

    public void write(int x, int y, byte value) {
        blocks[y].set(x, value);
    }

    public byte[][] toMatrix() {
        return snapshot(1, 1);
    }

    public void advance() {
        cursor++;
    }

    public ByteBlock current() {
        return blocks[cursor];
    }

    public byte[][] snapshot(int scale, int multiplier) {
        byte[][] bytes = new byte[blockCount * multiplier][stride * scale];
        // rows are filled from the bottom up, each block repeated `multiplier` times
        for (int row = 0, rows = blockCount * multiplier; row < rows; row++) {
            // Row r takes block r / multiplier, stored from the end. Example: two blocks with
            // multiplier 2 give rows 3 and 2 from block 0, and rows 1 and 0 from block 1.
            bytes[rows - row - 1] = blocks[row / multiplier].getScaledRow(scale);
        }
        return bytes;
    }

}
