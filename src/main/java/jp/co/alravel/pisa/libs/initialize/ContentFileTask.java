/*
 * Loads one downloaded text file for a startup task: execute looks up the file's flag in
 * InitializeParam.status and, only when it is true, downloads the file as Shift_JIS text and hands
 * it to the subclass's processContent. Otherwise it reports the steps the update would have used,
 * so the progress totals still match. In both cases it then stores the listed file's date-time
 * under a pisa.lastUpdateTime key, which UpdateCheckTask compares against on later runs.
 */
package jp.co.alravel.pisa.libs.initialize;

import java.io.UnsupportedEncodingException;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader.File;
import jp.co.alravel.pisa.models.ApplicationProperty;

import org.json.JSONException;

public abstract class ContentFileTask extends InitializeTask {

    /**
     * Taken from the application singleton when the task is constructed, so the application
     * instance must already exist.
     */
    private FileDownloader fileDownloader = PisaApplication.getInstance().fileDownloader;

    protected abstract String getFileName();

    @Override
    public final void execute(InitializeParam param) throws UnsupportedEncodingException, JSONException {
        String fileName = this.getFileName();

        // A file with no entry gives null and counts as not updated; the null check avoids
        // unboxing a null Boolean.
        Boolean status = param.status.get(fileName);
        if (status != null && status) {
            String content = this.fileDownloader.downloadText(fileName, "Shift_JIS");
            this.processContent(param, content);
        } else {
            // report the steps of the skipped update; run() reports the last one
            int count = this.getStepCount() - 1;
            // run() reports the final step itself, so with getStepCount() of 1 this loop runs zero
            // times.
            for (int i = 0; i < count; i++) {
                this.notifyStep();
            }
        }

        // The date-time is stored whether or not the content was processed; nothing is stored when
        // the name is not in param.files.
        File file = param.findFile(fileName);
        if (file != null) {
            ApplicationProperty.setStringValue("pisa.lastUpdateTime." + file.getFileName(),
                    file.getDateTime());
        }
    }

    public abstract void processContent(InitializeParam param, String content)
            throws UnsupportedEncodingException, JSONException;
}
