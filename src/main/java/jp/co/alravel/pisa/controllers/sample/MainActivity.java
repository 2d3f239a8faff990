/*
 * Sample login screen. onCreate creates a Validator for this activity and, on a fresh start only,
 * adds TestFragment_ to the fragment container. myButton writes a greeting built from the name
 * field. login creates a Session and starts SampleTabActivity_. onValidationFailed shows the
 * rule's message on the failing EditText, or in a toast when the failing view is anything else.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.Validator.ValidationListener;
import com.mobsandgeeks.saripaar.annotation.g;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.core.TmpPrefs;
import jp.co.alravel.pisa.models.Session;

public class MainActivity extends FragmentActivity implements ValidationListener {

    protected TextView greetingView;

    protected EditText passwordInput;

    @g(a = 1)
    protected EditText nameInput;

    Validator validator;

    public void init() {
        nameInput.requestFocus();
        // Clearing TmpPrefs here means no temporary values from earlier use remain when the screen
        // starts.
        TmpPrefs.getInstance().clear();
    }

    public void login() {
        // The session is built from the input field and a fixed password, and create() runs before
        // the tab activity starts, so the session exists when the next screen opens.
        Session session = new Session();
        session.setLoginId(passwordInput.getText().toString());
        session.setLoginPassword("1111");
        session.create();
        new SampleTabActivity_.IntentBuilder_(this).start();
    }

    protected void myButton() {
        // バリデーションチェックする
        validator.a();
        // The greeting is written right after the validator call whether or not validation passed,
        // since nothing here checks its outcome.
        String name = nameInput.getText().toString();
        greetingView.setText("Hello " + name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        validator = new Validator(this);
        validator.b = this;

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would place a second copy in the container.
        if (savedInstanceState == null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.add(R.id.test_fragment_container, new TestFragment_());
            beginTransaction.commit();
        }
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {

        String message = failedRule.a;
        // EditTextならエラーメッセージを表示します。
        if (failedView instanceof EditText) {
            // Focus moves to the field first so that the error set on it is shown there.
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } else { // Toastなどで表示します。
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onValidationSucceeded() {
        // nothing to do
    }

}
