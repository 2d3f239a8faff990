/*
 * Downloads a file from the server in numbered blocks and returns it as gzip-decompressed text.
 * downloadBytes sends one request per block, learns the file size from the first reply and derives
 * the block count from it, appending each reply's remaining bytes to one buffer.
 * downloadDecodedText gunzips those bytes and reads them line by line in the given charset, and
 * downloadText supplies a fixed directory. The nested File class wraps one comma-separated listing
 * line and reads its columns by the ordinal of SerlistFieldType constants.
 */
package jp.co.alravel.pisa.libs.dataaccess.hts;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.hts.connector.transport.HtsSessionManager;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.RequestCode18;

public final class FileDownloader extends HtsBaseClient {
    public FileDownloader(HtsSessionManager connector) {
        super(connector);
    }

    /**
     * Any IOException is rethrown as a RuntimeException, so callers see no checked exception.
     */
    private byte[] downloadBytes(String fileDir, String fileName) {
        try {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int blockNo = 0;
            // totalBlockNum starts at 0, so the do-while sends block 0 first and the real total is
            // only known after that reply.
            int totalBlockNum = 0;
            do {
                String logString = "";
                logString += "start to download: ";
                logString += fileName;
                logString += " count = " + blockNo;

                RequestCode18 aRequestPacket = new RequestCode18();
                // The payload is 129 bytes: 1 marker byte, a 4-byte int, the directory padded to
                // 40 bytes, the name padded to 80 and the 4-byte block number, written in the
                // order of the put calls below.
                aRequestPacket.allocatePayload(1 + 4 + 40 + 80 + 4);
                aRequestPacket.putByte('¤');
                aRequestPacket.putInt(40);
                aRequestPacket.putFixedString(fileDir, 40);
                aRequestPacket.putFixedString(fileName, 80);
                aRequestPacket.putUInt(blockNo);

                BufferPacket packet = (BufferPacket) this.connector.sendAndWait(aRequestPacket);

                // Only the first reply has the 160-byte header and the size field removed before
                // appending. For example, a size of 2500 gives 2500 / 1024 = 2.44, rounded up to 3
                // blocks, numbered 0 to 2. A size of 0 leaves the total at 0, so only block 0 is
                // fetched.
                if (blockNo == 0) {
                    // HTS共通ヘッダを削除
                    packet.skip(160);
                    //ファイルサイズを取得
                    int filesize = packet.buffer.getInt();
                    // / 1KBあたりのファイルサイズ
                    float sizeparKB = 1024;
                    // ファイルサイズ / ブロック単位
                    float sizelen = filesize / sizeparKB;
                    // 帰ってきたパケットを[1024 byte]単位で分割システムで要求・ダウンロード。 その数 : 合計ブロック
                    totalBlockNum = (int) Math.ceil(sizelen);
                }

                // For block 0 this appends only the bytes after the size field; later blocks are
                // appended from their current position.
                byteArrayOutputStream.write(packet.readRemainingBytes());

                // 総ブロック数-1まで繰り返す
                blockNo++;
            } while (blockNo < totalBlockNum);

            // バイト単位の値を取得
            byte[] markerListData = null;
            markerListData = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();

            return markerListData;

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public final String downloadText(String fileName, String charset) {
        String fileDir = "data/bp/mt_android_file2/release";
        return downloadDecodedText(fileDir, fileName, charset);
    }

    public final String downloadDecodedText(String fileDir, String fileName, String charset) {
        try {
            byte[] target = downloadBytes(fileDir, fileName);
            ByteArrayInputStream bais = new ByteArrayInputStream(target);
            // The downloaded bytes must form a gzip stream, otherwise the GZIPInputStream
            // constructor throws an IOException that surfaces as a RuntimeException.
            GZIPInputStream gis = new GZIPInputStream(bais);
            BufferedReader in = new BufferedReader(new InputStreamReader(gis, charset), 1024 * 8);
            String line;
            StringBuilder sb = new StringBuilder();
            // readLine drops each line terminator and the platform line separator is appended
            // instead, so CRLF input comes back with the platform separator and a non-empty result
            // ends with one.
            while ((line = in.readLine()) != null) {
                sb.append(line);
                sb.append(System.getProperty("line.separator"));
            }
            String result = sb.toString();

            return result;

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * One listing line split on commas with no quoting support; String.split drops trailing empty
     * columns, so a short line makes later getters throw ArrayIndexOutOfBoundsException.
     */
    public static final class File {
        private String[] csvFields;

        public File(String csvLine) {
            this.csvFields = csvLine.split(",");
        }

        public final String getFileName() {
            return this.csvFields[SerlistFieldType.FILENAME.ordinal()];
        }

        public final String getDateTime() {
            String date = this.csvFields[SerlistFieldType.DATE.ordinal()];
            String time = this.csvFields[SerlistFieldType.TIME.ordinal()];

            // Date and time are joined with no separator between them.
            return date + time;
        }

        @Override
        public final String toString() {
            String filename = getFileName();
            // The size column must hold an integer or parseInt throws, so toString can fail on a
            // malformed line.
            int size = Integer.parseInt(this.csvFields[SerlistFieldType.SIZE.ordinal()]);
            return "FileDownload[" + filename + ", " + size + "]";
        }

        /**
         * Declaration order is column order: NO is column 0, FILENAME column 1 and so on, so
         * inserting or reordering constants shifts every lookup.
         */
        private enum SerlistFieldType {
            NO,
            FILENAME,
            DATE,
            TIME,
            UPDATE_SEQ,
            TYPE,
            COUNT,
            SIZE,
            ZIP,
            RELOAD
        }
    }
}
