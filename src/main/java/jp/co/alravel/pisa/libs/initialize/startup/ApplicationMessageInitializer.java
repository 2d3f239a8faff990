package jp.co.alravel.pisa.libs.initialize.startup;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.initialize.ContentFileTask;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.models.ApplicationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * アプリケーションメッセージマスタ初期化処理
 */
public final class ApplicationMessageInitializer extends ContentFileTask {

    @Override
    protected final String getFileName() {
        return "message.json.gz";
    }

    @Override
    public final void processContent(InitializeParam param, String content) throws JSONException {
        // getString throws JSONException when a key is missing or its value can't be read as a
        // string. All nine reads run before ApplicationMessage is touched, so a missing key aborts
        // with nothing changed.
        JSONObject data = new JSONObject(content);
        String copyrightLicense = data.getString("copyright.license");
        String copyrightAssociation = data.getString("copyright.association");
        String urlTopInformation = data.getString("url.top_information");
        String urlInformation = data.getString("url.information");
        String urlDisclaimer = data.getString("url.disclaimer");
        String urlConcern = data.getString("url.concern");
        String urlStabilitySymbol = data.getString("url.stability_symbol");
        String urlDisclosureEnglishSymbol = data.getString("url.disclosure_english_symbol");
        String urlHomepage = data.getString("url.homepage");

        // The record from ApplicationMessage.get() is changed only through setters, and is
        // persisted only by the single save() call after all nine setters have run.
        ApplicationMessage applicationMessage = ApplicationMessage.get();
        applicationMessage.setCopyrightLicense(copyrightLicense);
        applicationMessage.setCopyrightAssociation(copyrightAssociation);
        applicationMessage.setUrlTopInformation(urlTopInformation);
        applicationMessage.setUrlInformation(urlInformation);
        applicationMessage.setUrlDisclaimer(urlDisclaimer);
        applicationMessage.setUrlConcern(urlConcern);
        applicationMessage.setUrlStabilitySymbol(urlStabilitySymbol);
        applicationMessage.setUrlDisclosureEnglishSymbol(urlDisclosureEnglishSymbol);
        applicationMessage.setUrlHomepage(urlHomepage);

        applicationMessage.save();
    }

    @Override
    public final int getTitleRes() {
        return R.string.init_updating;
    }

    @Override
    public final int getStepCount() {
        return 1;
    }

}
