/*
 * Lets the user pick symbol groups from the server and download them, optionally deleting all
 * current ones first. onResume fetches the server's groups into symbolGroups, and taps toggle
 * entries in selectedGroups. gotoDownLoad checks the choice, then either asks for confirmation or
 * starts the download task directly, and the confirm dialog's OK starts the same download. On
 * success the downloaded dialog lists the groups, and its OK leaves the screen. Error dismissal,
 * confirm cancel, task result, task error and onPause each re-enable downloadButton.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;
import jp.co.alravel.pisa.viewcomponents.dialogs.ConfirmDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class SymbolGroupDownloadFragment extends BaseTabFragment {
    ListView listView;
    CheckBox deleteAllCheckBox;
    TriggerButton downloadButton;
    private SymbolGroupAdapter adapter;
    private ProgressTask<Void, List<SymbolGroup>> groupsLoadTask;
    private ProgressTask<Void, Void> downloadTask;
    private List<SymbolGroup> symbolGroups = new ArrayList<SymbolGroup>();
    /**
     * The selection is kept across the reloads in onResume. Membership is checked with contains
     * and remove, so SymbolGroup equality decides which reloaded rows show as selected.
     */
    private List<SymbolGroup> selectedGroups;
    private ConfirmDialog confirmDialog;
    private MessageDialog downloadedDialog;
    private MessageDialog validateErrorDialog;

    /**
     * Builds one "【name】" line per group and formats them into the string resource. For example,
     * groups A and B give "【A】\n【B】\n", and an empty list gives an empty string.
     */
    private String createMessage(int messageId, List<SymbolGroup> groups) {
        String groupNames = "";
        for (SymbolGroup group : groups) {
            groupNames = groupNames + "【" + group.getName() + "】\n";
        }
        return getActivity().getString(messageId, groupNames);
    }

    private void downLoadSymbols() {

        downloadTask = new ProgressTask<Void, Void>(getActivity(), true) {
            @Override
            public Void doWork(Void... params) {
                // The check box is read when the task runs, so its state at that moment decides
                // whether current groups are deleted.
                SymbolGroup.download(selectedGroups, deleteAllCheckBox.isChecked());
                return null;
            }

            @Override
            public void onResult(Void result) {
                // After a delete-all download, the stored selected group id is reset to null.
                if (deleteAllCheckBox.isChecked()) {
                    ApplicationProperty.setStringValue("pisa.symbolList.selectedSymbolGroupId", null);
                }
                downloadButton.setEnabled(true);
                downloadedDialog.showMessageText(createMessage(R.string.M0034, selectedGroups));
            }

            @Override
            protected void onError2(Throwable t) {
                // The button is re-enabled before the parent's error handling runs.
                downloadButton.setEnabled(true);
                super.onError2(t);
            }
        };
        downloadTask.execute();
    }

    private void downloadSymbolGroups() {
        groupsLoadTask = new ProgressTask<Void, List<SymbolGroup>>(getActivity()) {
            @Override
            public List<SymbolGroup> doWork(Void... params) {
                return SymbolGroup.findServerAll();
            }

            @Override
            public void onResult(List<SymbolGroup> symbolGroups) {
                // The parameter hides the field, so the assignment needs the qualified this. The
                // adapter reads the field on every call.
                SymbolGroupDownloadFragment.this.symbolGroups = symbolGroups;
                adapter.notifyDataSetChanged();
            }
        };
        groupsLoadTask.execute();
    }

    protected void back() {
        this.backFragment();
    }

    protected void cancel() {
        this.backFragment();
    }

    protected void checkDownLoadAfterAllDelete() {
        // 現銘柄情報をすべて削除してからのダウンロードのチェック
        deleteAllCheckBox.setChecked(!deleteAllCheckBox.isChecked());
    }

    @Override
    public int getTaskId() {
        return R.id.tab_inquiry;
    }

    protected void gotoDownLoad() {
        // An empty selection shows M0030 and stops. When delete-all is checked, the checks below
        // are skipped and M0031 asks for confirmation.
        if (selectedGroups.size() == 0) {
            validateErrorDialog.showMessageRes(R.string.M0030);
            return;
        }

        if (!deleteAllCheckBox.isChecked()) {
            List<SymbolGroup> groups = SymbolGroup.findAll();
            // 紐付かないグループ数
            int noneBindSymbolGroupCount = SymbolGroup.getNoneBindSymbolGroups(groups).size();
            // 選択した保存グループ数
            int selectedGroupCount = selectedGroups.size();
            // 同一グループ名の保存グループ
            List<SymbolGroup> sameNamesGroups = SymbolGroup.getSameNamesGroups(groups, selectedGroups);
            // remainGroupCount is the number of selected groups that getSameNamesGroups did not
            // match against stored ones. Example: with 2 unbound stored groups, 3 selected and 1
            // matched, remain is 2 and 2 - 2 = 0, which passes. With no match, remain is 3, and 2
            // - 3 < 0 shows M0032.
            int remainGroupCount = selectedGroupCount - sameNamesGroups.size();
            // 残りグループー紐付かないグループ数
            if ((noneBindSymbolGroupCount - remainGroupCount) < 0) {
                validateErrorDialog.showMessageRes(R.string.M0032);
                return;
            }
            // sameNameGroups (singular Name) is a separate list from sameNamesGroups. It takes a
            // group when getSameNamesGroups finds more than one match for it within
            // sameNamesGroups. The inner lookup against sameNameGroups stops a second group with
            // that name being added. Any entry blocks the download with M0039.
            List<SymbolGroup> sameNameGroups = new ArrayList<SymbolGroup>();
            for (SymbolGroup symbolGroup : sameNamesGroups) {
                List<SymbolGroup> selectedSameNamesGroups = SymbolGroup.getSameNamesGroups(sameNamesGroups,
                        Arrays.asList(symbolGroup));
                if (selectedSameNamesGroups.size() > 1) {
                    List<SymbolGroup> resultGroups = SymbolGroup.getSameNamesGroups(sameNameGroups,
                            Arrays.asList(symbolGroup));
                    if (resultGroups.size() == 0) {
                        sameNameGroups.add(symbolGroup);
                    }
                }
            }
            if (sameNameGroups.size() > 0) {
                validateErrorDialog.showMessageText(createMessage(R.string.M0039, sameNameGroups));
                return;
            }

            // Matches that passed the checks above ask for confirmation with M0033 listing them.
            // If nothing matched, the download starts at once.
            if (sameNamesGroups.size() > 0) {
                confirmDialog.showMessageText(createMessage(R.string.M0033, sameNamesGroups));
                return;
            }
            downLoadSymbols();
        } else {
            confirmDialog.showMessageRes(R.string.M0031);
        }
    }

    void initConfirmDownloadDialog() {
        confirmDialog = DialogFinder.getOrCreate(this, ConfirmDialog.class);
        // OK on either confirmation, M0031 or M0033, starts the download. Cancelling or touching
        // outside only re-enables the button.
        confirmDialog.okListener = new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Bundle data) {
                downLoadSymbols();
            }

        };
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // キャンセルまたはDialog外をタッチでダイアログを閉じるのでダウンロードボタンを活性化
                downloadButton.setEnabled(true);
            }
        });
    }

    void initDownloadedDialog() {
        // A tag of its own: the validation messages share the untagged dialog, whose OK must not leave.
        downloadedDialog = DialogFinder.getOrCreate(this, MessageDialog.class, "downloaded");
        downloadedDialog.okListener = new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Bundle data) {
                backFragment();
            }
        };
    }

    void initListView() {
        adapter = new SymbolGroupAdapter();
        listView.setAdapter(adapter);
    }

    void initValidateErrorDialog() {
        // The dismiss listener fires however the dialog closes, so every validation stop in
        // gotoDownLoad gives the button back.
        validateErrorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
        validateErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // キャンセルでダイアログを閉じるのでダウンロードボタンを活性化する
                downloadButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and not on resume, so a selection survives pause and resume while this
        // fragment lives.
        selectedGroups = new ArrayList<SymbolGroup>();
    }

    @Override
    public void onPause() {
        // Both tasks are cancelled on pause, and the button is re-enabled so it is usable on
        // return.
        if (groupsLoadTask != null) {
            groupsLoadTask.cancelTask();
        }
        if (downloadTask != null) {
            downloadTask.cancelTask();
        }
        downloadButton.setEnabled(true);

        super.onPause();
    }

    @Override
    public void onResume() {
        Analytics.sendScreenView("銘柄ダウンロード");
        super.onResume();
        // The server's groups are fetched again on every resume.
        downloadSymbolGroups();
    }

    protected void onSymbolItemClicked(SymbolGroup group) {
        // A tap adds the group or removes it, then the redraw updates the selection marks.
        if (this.selectedGroups.contains(group)) {
            this.selectedGroups.remove(group);
        } else {
            this.selectedGroups.add(group);
        }
        adapter.notifyDataSetChanged();
    }

    private final class SymbolGroupAdapter extends BaseAdapter {
        @Override
        public final int getCount() {
            return symbolGroups.size();
        }

        @Override
        public final Object getItem(final int position) {
            return symbolGroups.get(position);
        }

        @Override
        public final long getItemId(final int position) {
            return position;
        }

        @Override
        public final View getView(final int position, final View v, final ViewGroup parent) {
            // A recycled cell is reused, and the selection flag is set on every call before
            // createView fills the row.
            SymbolGroupUploadDownloadListCellView resultCellView = (SymbolGroupUploadDownloadListCellView) v;
            if (resultCellView == null) {
                resultCellView = SymbolGroupUploadDownloadListCellView_.build(getActivity());
            }
            if (position % 2 == 0) {
                resultCellView.setBackgroundResource(R.drawable.bg_list_row_even);
            } else {
                resultCellView.setBackgroundResource(R.drawable.bg_list_row_odd);
            }
            SymbolGroup group = symbolGroups.get(position);
            resultCellView.setModeWithSelectFlag(selectedGroups.contains(group));
            resultCellView.createView(group);
            return resultCellView;
        }
    }
}
