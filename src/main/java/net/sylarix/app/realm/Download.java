/*
 * Realm record for one file download, keyed by file id, holding the file, a download date, the
 * DownloadManager download id and a finished flag. DownloadReceiver looks a row up by "file_id"
 * and sets finished to true when the system download completes.
 */
package net.sylarix.app.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Download extends RealmObject {
    @PrimaryKey
    private long file_id;
    private File file;
    private Date download_date;
    private long download_id;
    private boolean finished;

    public long getFileId() {
        return file_id;
    }

    public void setFileId(long file_id) {
        this.file_id = file_id;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public Date getDownloadDate() {
        return download_date;
    }

    public void setDownloadDate(Date download_date) {
        this.download_date = download_date;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getDownloadId() {
        return download_id;
    }

    public void setDownloadId(long download_id) {
        this.download_id = download_id;
    }
}
