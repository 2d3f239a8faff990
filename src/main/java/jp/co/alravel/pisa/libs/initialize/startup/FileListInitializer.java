/*
 * Fetches the server's file list over the FileDownloader's HTS connector and stores it in
 * param.files. execute builds a request code 18 packet naming a directory and a list file, then
 * blocks in sendAndWait for the reply. It skips a 164-byte prefix of the reply and turns each
 * non-empty line of the remaining text into a FileDownloader.File.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.hts.connector.message.BufferPacket;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader;
import jp.co.alravel.pisa.libs.dataaccess.hts.HtsBaseClient;
import jp.co.alravel.pisa.libs.dataaccess.hts.request.RequestCode18;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;

/**
 * ファイルリスト初期化処理
 */
public final class FileListInitializer extends InitializeTask {

    /** サーバーアクセス用オブジェクト */
    private FileDownloader fileDownloader = PisaApplication.getInstance().fileDownloader;

    @Override
    public final void execute(InitializeParam param) {
        HtsBaseClient htsClient = fileDownloader;

        RequestCode18 request = new RequestCode18();
        // The payload is 40 skipped bytes, a 40-byte directory field, an 80-byte file-name field
        // and a 4-byte unsigned integer, 164 bytes in all.
        request.allocatePayload(40 + 40 + 80 + 4);
        request.skip(40);
        request.putFixedString("data/bp/mt_android_file2", 40);
        request.putFixedString("SERLISTJP.TXT", 80);
        request.putUInt(0L);

        BufferPacket response = (BufferPacket) htsClient.connector.sendAndWait(request);
        // The code skips a 164-byte prefix matching the request layout, and parses only the text
        // after it as newline-separated rows.
        response.skip(40 + 40 + 80 + 4);
        String[] rows = response.readRemainingString().split("\n");
        List<FileDownloader.File> files = new ArrayList<>();
        for (String row : rows) {
            // An empty reply splits into one empty row, which is skipped here, so param.files
            // becomes an empty list.
            if (!TextUtils.isEmpty(row)) {
                files.add(new FileDownloader.File(row));
            }
        }

        param.files = files;
    }

    /**
     * 進捗ダイアログのメッセージを取得
     * @return タイトル文字列のリソースID
     */
    @Override
    public final int getTitleRes() {
        return R.string.init_conf_update;
    }

    /**
     * 進捗ダイアログの進捗値の最大値を取得
     * @return 進捗値の最大値
     */
    @Override
    public final int getStepCount() {
        return 1;
    }

}
