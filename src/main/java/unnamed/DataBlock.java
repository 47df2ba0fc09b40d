package unnamed;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

/**
 * Encapsulates a block of data within a Version information. Data normally consists of a
 * number of black and white modules which can be grouped greater length "blocks" to be
 * interleaved with "error correction codewords". This class represents just one grouping
 * of blocks, the data blocks.
 * <p>
 * <p>Version information in QR Codes consist of a number of data codewords and error codewords.
 * The data codewords are associated with data blocks, which are separate sequences of 8-bit
 * bytes that are terminated by the error correction bytes. In order to ensure that data can still
 * be read when a QR code is damaged, the sequence of data bytes is split into separate blocks.
 * Each of these blocks is processed to calculate a series of error correction bytes, and the
 * final sequence is constructed by interleaving the data and error correction blocks.</p>
 * <p>
 * <p>This class is thus instantiated with a array of information representing a collection of
 * blocks. It's major function is then to split a single raw QR-code byte sequence of that got
 * from it's original form of many interleaved blocks of data and error-correction to the pure
 * data bytes of all the blocks simply one block after another.</p>
 * <p>
 * <p>DataBlock用于存储数据块信息
 */
public final class DataBlock {

    //数据块真实数据长度
    public final int numDataCodewords;
    //数据，个数为数据量真实长度 + 纠错码长度（用于存放一个数据块）
    public final byte[] codewords;

    /**
     * codewords holds this block's data bytes followed by its error correction bytes.
     */
    public DataBlock(int numDataCodewords, byte[] codewords) {
        this.numDataCodewords = numDataCodewords;
        this.codewords = codewords;
    }

    /**
     * <p>When QR Codes use multiple data blocks, they are actually interleaved.
     * That is, the first byte of data block 1 to n is written, then the second bytes, and so on. This
     * method will separate the data into original blocks.</p>
     *
     * @param rawCodewords bytes as read directly from the QR Code
     * @param version      version of the QR Code
     * @param ecLevel      error-correction level of the QR Code
     * @return DataBlocks containing original bytes, "de-interleaved" from representation in the
     * QR Code
     */
    public static DataBlock[] getDataBlocks(byte[] rawCodewords,
                                     Version version,
                                     ErrorCorrectionLevel ecLevel) {

        // The raw length must match the version's total codeword count exactly. Otherwise this
        // throws with no message.
        if (rawCodewords.length != version.getTotalCodewords()) {
            throw new IllegalArgumentException();
        }

        // Figure out the number and size of data blocks used by this version and
        // error correction level，获取数据块和每个数据快的大小信息
        Version.ECBlocks ecBlocks = version.getECBlocksForLevel(ecLevel);

        // First count the total number of data blocks
        Version.ECB[] ecBlockArray = ecBlocks.getECBlocks();
        //总的数据块个数
        int totalBlocks = 0;
        // Blocks from every group are counted so that one array can hold them all.
        for (Version.ECB ecBlock : ecBlockArray) {
            totalBlocks += ecBlock.getCount();
        }

        // Now establish DataBlocks of the appropriate size and number of data codewords
        DataBlock[] result = new DataBlock[totalBlocks];
        int numResultBlocks = 0;
        for (Version.ECB ecBlock : ecBlockArray) {
            for (int i = 0; i < ecBlock.getCount(); i++) {
                int numDataCodewords = ecBlock.getDataCodewords();
                // Every block has the same error correction count, so block sizes differ only by
                // their data count.
                int numBlockCodewords = ecBlocks.getECCodewordsPerBlock() + numDataCodewords;
                result[numResultBlocks++] = new DataBlock(numDataCodewords, new byte[numBlockCodewords]);
            }
        }

        // All blocks have the same amount of data, except that the last n
        // (where n may be 0) have 1 more byte. Figure out where these start.
        int shorterBlocksTotalCodewords = result[0].codewords.length;
        // Scans back from the end to the last block whose size equals block 0's. Every block after
        // it is one byte longer. Example: sizes 15,15,16,16 stop at index 1.
        int longerBlocksStartAt = result.length - 1;
        while (longerBlocksStartAt >= 0) {
            int numCodewords = result[longerBlocksStartAt].codewords.length;
            if (numCodewords == shorterBlocksTotalCodewords) {
                break;
            }
            longerBlocksStartAt--;
        }
        // Moves to the first longer block (index 2 in that example). If all blocks are equal, this
        // gives result.length and the extra-byte loop below does nothing.
        longerBlocksStartAt++;

        //获取每个数据块真实数据的长度
        shorterBlocksTotalCodewords -= ecBlocks.getECCodewordsPerBlock();

        // The last elements of result may be 1 element longer
        // first fill out as many elements as all of them have
        int rawCodewordsOffset = 0;
        //拷贝正常数据块
        for (int i = 0; i < shorterBlocksTotalCodewords; i++) {
            // Raw bytes are interleaved, so the order is byte i of block 0, then byte i of block
            // 1, and so on.
            for (int j = 0; j < numResultBlocks; j++) {
                result[j].codewords[i] = rawCodewords[rawCodewordsOffset++];
            }
        }
        // Fill out the last data block in the longer ones
        for (int j = longerBlocksStartAt; j < numResultBlocks; j++) {
            // Only longer blocks get this extra data byte, placed just after the shorter data
            // length.
            result[j].codewords[shorterBlocksTotalCodewords] = rawCodewords[rawCodewordsOffset++];
        }
        // Now add in error correction blocks
        //开始处理纠错码块
        int max = result[0].codewords.length;
        // max is the total size of a shorter block, so this loop runs once per error correction
        // byte.
        for (int i = shorterBlocksTotalCodewords; i < max; i++) {
            for (int j = 0; j < numResultBlocks; j++) {
                // Longer blocks have one more data byte, so their error correction bytes sit one
                // position further on.
                int iOffset = j < longerBlocksStartAt ? i : i + 1;
                result[j].codewords[iOffset] = rawCodewords[rawCodewordsOffset++];
            }
        }
        // If the counts are consistent, every raw byte has now been used once.
        return result;
    }

    public int getNumDataCodewords() {
        return numDataCodewords;
    }

    public byte[] getCodewords() {
        return codewords;
    }

}
