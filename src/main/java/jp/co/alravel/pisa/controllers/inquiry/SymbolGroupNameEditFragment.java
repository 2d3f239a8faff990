/*
 * Edits the name of a symbol group passed in the arguments under "symbol_group". initViews fills
 * the text field and builds a saripaar Validator, to which a CharSimilarityRule is added. The save
 * action goes through the validator. onValidationSucceeded writes the field's text into the group,
 * saves it and goes back, while onValidationFailed reports the failure in a MessageDialog.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.f;
import com.mobsandgeeks.saripaar.annotation.g;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.libs.validation.CharSimilarityRule;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.MessageDialog;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

public class SymbolGroupNameEditFragment extends BaseTabFragment implements Validator.ValidationListener {
    Button clearButton;
    Button saveButton;
    @g(d = R.string.M0004, a = 1)
    @f(f = R.string.M0003, b = "[^/:*\"?<>|\\\\]+$", a = 2)
    EditText nameEdit;
    private SymbolGroup symbolGroup;
    private final String symbolGroupKey = "symbol_group";
    /**
     * Passed to the CharSimilarityRule as its maxScore.
     */
    private final int maxNameLength = 20;
    Validator validator;

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with SHOW_FORCED. This is called
        // from onPause, so the keyboard does not outlive the screen.
        imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void backSymbolGroupListEditer() {
        backFragment();
    }

    @Override
    public int getTaskId() {
        return R.id.tab_inquiry;
    }

    protected void gotoSymbolGroupListEditer() {
        // Saving happens only in the validation callbacks below, never here.
        validator.a();
    }

    void initViews() {
        // Throws NullPointerException if the arguments are missing or lack the group, because
        // getName is called on the result.
        symbolGroup = (SymbolGroup) getArguments().getSerializable(symbolGroupKey);
        nameEdit.setText(symbolGroup.getName());
        validator = new Validator(this);
        CharSimilarityRule charSimilarityRule = new CharSimilarityRule(
                getResources().getString(R.string.M0002));
        charSimilarityRule.maxScore = maxNameLength;
        validator.a.add(validator.new d(nameEdit, charSimilarityRule));
        validator.b = this;
    }

    protected void onClickClear() {
        nameEdit.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        Analytics.sendScreenView("フォルダ名編集");
        super.onResume();
    }

    @Override
    public void onValidationFailed(View view, Rule<?> failedRule) {
        String message = failedRule.a;
        DialogFinder.getOrCreate(this, MessageDialog.class).showMessageText(message);
    }

    @Override
    public void onValidationSucceeded() {
        String name = nameEdit.getText().toString();
        // Renames the same SymbolGroup object read in initViews and saves it before leaving.
        symbolGroup.setName(name);
        symbolGroup.save();
        backFragment();
    }
}
