/*
 * Carries shared state through the startup tasks: per-file update flags, the server's file list,
 * the SQL scripts still to apply and the isFirst flag. Lombok's @Data generates the accessors,
 * equals, hashCode and toString.
 */
package jp.co.alravel.pisa.libs.initialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader.File;
import lombok.Data;

@Data
public final class InitializeParam {

    /**
     * Keyed by file name; true means the file is to be downloaded and processed again.
     */
    Map<String, Boolean> status;

    public List<File> files;

    public List<File> sqlFiles;

    public boolean isFirst;

    public InitializeParam() {
        this.status = new HashMap<String, Boolean>();
        this.files = new ArrayList<File>();
        this.sqlFiles = new ArrayList<File>();
    }

    public final File findFile(String fileName) {
        for (File file : this.files) {
            if (file.getFileName().equals(fileName)) {
                return file;
            }
        }
        return null;
    }

    public final void setStatus(String fileName, boolean status) {
        this.status.put(fileName, status);
    }

    /**
     * True when any file flag is true or any SQL script is pending; an empty map and an empty list
     * give false.
     */
    public final boolean hasUpdates() {
        for (String s : this.status.keySet()) {
            if (this.status.get(s)) {
                return true;
            }
        }
        return this.sqlFiles.size() > 0;
    }
}
