/*
 * Lets the user pick symbol groups and upload them through SymbolGroup.upload. Tapping a row
 * toggles its selection after two checks, and a group with no symbols or with a reserved character
 * in its name is refused with a message. The upload button shows a confirmation when something is
 * selected and a validation message otherwise. Confirming runs the upload in a ProgressTask; on
 * success a completion dialog appears, and its OK leaves the screen. Every ending of that flow,
 * and onPause, re-enables the upload button.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.ProgressTask;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;
import jp.co.alravel.pisa.viewcomponents.dialogs.ConfirmDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class SymbolGroupUploadFragment extends BaseTabFragment {

  ListView listView;

  TriggerButton uploadButton;

  /** 銘柄群のリスト. */
  private List<SymbolGroup> groups = new ArrayList<SymbolGroup>();

  private GroupUploadAdapter adapter;

  /** アップロードする銘柄群. */
  private List<SymbolGroup> selectedGroups;

  /** 確認ダイアログ. */
  private ConfirmDialog confirmDialog;

  /** 完了ダイアログ. */
  private MessageDialog uploadedDialog;

  /** バリデーションエラーダイアログ. */
  private MessageDialog validateErrorDialog;

  /** アップロード.*/
  private ProgressTask<Void, Void> uploadTask;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created once per fragment instance, so selections are kept across resumes while groups is
    // reloaded; matching them to the reloaded groups relies on SymbolGroup equality.
    selectedGroups = new ArrayList<SymbolGroup>();
  }
  
  /* (非 Javadoc)
   * @see jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment#onResume()
   */
  @Override
  public void onResume() {
    Analytics.sendScreenView("銘柄アップロード");
    super.onResume();
    groups = SymbolGroup.findAll();
    adapter.notifyDataSetChanged();
  }

  // ========================================================
  // イベント
  // ========================================================

  /**
   * 戻るボタン.
   */
  protected void back() {
    backFragment();
  }

  protected void cancel() {
    backFragment();
  }

  /**
   * listViewItemタップ
   * @param group タップした金融商品群
   */
  protected void onSymbolItemClicked(SymbolGroup group) {

    // The checks run in order, so an empty group is reported as empty even if its name also has a
    // reserved character.
    if (group.getSymbolsCount() == 0) { // 銘柄数0

      MessageDialog dialog = DialogFinder.getOrCreate(this, MessageDialog.class);
      dialog.showMessageRes(R.string.M0020);

    }
    else if (group.getName().matches(".*[/:*\"?<>|,\\\\].*")) { // 特殊文字

      // The name test matches any of / : * " ? < > | , or a backslash anywhere in the name, so a
      // name like "A/B" lands here.
      MessageDialog dialog = DialogFinder.getOrCreate(this, MessageDialog.class);
      dialog.showMessageRes(R.string.M0021);

    }
    else { // 処理継続

      // Toggle: a second tap on a selected group removes it again.
      if (selectedGroups.contains(group)) {
        selectedGroups.remove(group);
      }
      else {
        selectedGroups.add(group);
      }
      // Redraws the rows so each cell's selection flag follows selectedGroups.
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * アップロードボタン.
   */
  protected void gotoUpLoad() {

    // Both dialogs come from the init methods, which must have run before this is tapped.
    if (selectedGroups.size() > 0) {
      // 銘柄群が選択されていれば、アップロードの確認ダイアログ表示

      confirmDialog.showMessageRes(R.string.M0023);
    }
    else {
      // 銘柄群未選択なら、バリデーションエラーダイアログ表示

      validateErrorDialog.showMessageRes(R.string.M0022);
    }

  }

  /**
   * Because the dialog is shared, its dismiss listener also fires after the item messages and
   * re-enables the upload button then as well.
   */
  void initValidateErrorDialog() {
    // The same untagged dialog shows the item messages of onSymbolItemClicked.
    validateErrorDialog = DialogFinder.getOrCreate(this, MessageDialog.class);
    validateErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        uploadButton.setEnabled(true);
      }
    });
  }

  void initUploadConfirmDialog() {
    confirmDialog = DialogFinder.getOrCreate(this, ConfirmDialog.class);

    // Confirming only starts the upload; the button is re-enabled later by the upload task's
    // callbacks.
    confirmDialog.okListener = new MessageDialog.OnConfirmListener() {

      @Override
      public void onConfirm(Bundle option) {
        upload();
      }
    };

    // Cancelling the confirmation is the other ending of the flow, so it re-enables the button
    // here.
    confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        uploadButton.setEnabled(true);
      }
    });
  }

  void initUploadedDialog() {
    // A tag of its own: the validation messages share the untagged dialog, whose OK must not leave.
    uploadedDialog = DialogFinder.getOrCreate(this, MessageDialog.class, "uploaded");
    uploadedDialog.okListener = new MessageDialog.OnConfirmListener() {

      @Override
      public void onConfirm(Bundle option) {
        backFragment();
      }
    };

  }

  void initListView() {
    adapter = new GroupUploadAdapter();
    listView.setAdapter(adapter);
  }

  private void upload() {

    // doWork calls SymbolGroup.upload with the current selection; onResult and onError2 both
    // re-enable the button before reporting, and the error then goes on to the base handling.
    uploadTask = new ProgressTask<Void, Void>(getActivity(), true) {
      @Override
      public Void doWork(Void... params) {
        SymbolGroup.upload(selectedGroups);
        return null;
      }

      @Override
      public void onResult(Void result) {
        uploadButton.setEnabled(true);
        uploadedDialog.showMessageRes(R.string.M0024);
      }

      @Override
      protected void onError2(Throwable e) {
        uploadButton.setEnabled(true);
        super.onError2(e);
      }
    };

    // 銘柄群アップロード実行
    uploadTask.execute();
  }

  @Override
  public void onPause() {
    // uploadTask is null until the first upload and stays set afterwards, so cancelTask is also
    // called on a task that has already finished.
    if (uploadTask != null) {
      uploadTask.cancelTask();
    }
    // Restores the button in case the screen pauses before a dialog or the upload callbacks have
    // done so.
    uploadButton.setEnabled(true);
    super.onPause();

  }

  /**
   * 登録銘柄群アップロードアダプタ
   * 
   */
  private final class GroupUploadAdapter extends BaseAdapter {

    /* (非 Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
      return groups.size();
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
      return position;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
      return groups.get(position);
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

      SymbolGroupUploadDownloadListCellView cellView = (SymbolGroupUploadDownloadListCellView) convertView;

      if (cellView == null) {
        cellView = SymbolGroupUploadDownloadListCellView_.build(getActivity());
      }

      if (position % 2 == 0) {
        cellView.setBackgroundResource(R.drawable.bg_list_row_even);
      }
      else {
        cellView.setBackgroundResource(R.drawable.bg_list_row_odd);
      }

      SymbolGroup symbolGroup = groups.get(position);
      // The selection flag is set for every row before createView, since a recycled cell may have
      // shown another group.
      cellView.setModeWithSelectFlag(selectedGroups.contains(symbolGroup));
      cellView.createView(symbolGroup);

      return cellView;
    }
  }

  /* (非 Javadoc)
   * @see jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment#getTaskId()
   */
  @Override
  public int getTaskId() {
    return R.id.tab_inquiry;
  }

}
