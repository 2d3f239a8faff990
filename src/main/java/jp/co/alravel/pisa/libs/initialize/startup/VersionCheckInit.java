/*
 * Downloads a version file, checks the device's OS version and model against its allow and deny
 * rules, then checks whether the installed app is older than the listed version. Each failed check
 * throws, in this order: OS rejection and model rejection raise DeviceErrorException with
 * different messages, and an outdated app raises VersionErrorException. The nested VersionConfig
 * parses the file's prefixed lines into lists that execute and its own checks read.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.hts.FileDownloader;
import jp.co.alravel.pisa.libs.exception.DeviceErrorException;
import jp.co.alravel.pisa.libs.exception.VersionErrorException;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;

/**
 * バージョンチェックの初期化処理
 */
public final class VersionCheckInit extends InitializeTask {

    private PisaApplication application = PisaApplication.getInstance();

    private FileDownloader downloader = PisaApplication.getInstance().fileDownloader;

    @Override
    public void execute(InitializeParam param) {

        // バージョンファイルの取得
        String versionInfo =
            downloader.downloadText("mt_macaron-version.txt.gz", "UTF-8");

        VersionConfig checker = new VersionConfig(versionInfo);

        String osVersionString = Build.VERSION.RELEASE;

        // 2.3 などが来た場合に、2.3.0 の形式にそろえる
        Matcher m = Pattern.compile("(\\d+)(\\.(\\d+))?(\\.(\\d+))?").matcher(osVersionString);

        if (!m.matches()) {
            throw new IllegalArgumentException("osVersionString format error");
        }

        String version1 = m.group(1);
        String version2 = m.group(3);
        if (version2 == null) {
            version2 = "0";
        }
        String version3 = m.group(5);
        if (version3 == null) {
            version3 = "0";
        }

        // 3.0.1
        String convertedOsVersion = version1 + "." + version2 + "." + version3;

        // allow
        boolean osAllowed = false;
        // The OS must match at least one allow pattern, so if the file has no OSVersion lines,
        // every OS is rejected.
        for (String allowOsVersion : checker.osVersions) {
            String osPattern = VersionConfig.toExactPattern(allowOsVersion);
            if (convertedOsVersion.matches(osPattern)) {
                osAllowed = true;
                break;
            }
        }

        // deny
        if (osAllowed) {
            // Deny patterns are checked only for an OS that is already allowed, and a match
            // overrides the allow result.
            for (String denyOsVersion : checker.denyOsVersions) {
                // 3.0.* -> ^3.0.*$
                String osPattern = VersionConfig.toExactPattern(denyOsVersion);
                if (convertedOsVersion.matches(osPattern)) {
                    osAllowed = false;
                    break;
                }
            }
        }

        // この時点でfalseの場合は、動作対象外となる
        if (!osAllowed) {
            throw new DeviceErrorException(application.getString(R.string.E0022));
        }

        // 許可した端末かどうかを判定
        if (!checker.isDeviceAllowed()) {
            throw new DeviceErrorException(application.getString(R.string.E0023));
        }

        // 強制アップデートが必要かどうかを判定
        if (checker.isAppUpdateRequired()) {
            throw new VersionErrorException(application.getString(R.string.E0016));
        }
    }


    /**
     * Holds the parsed version file; its lists and appVersion are filled only by the constructor's
     * parse.
     */
    private static final class VersionConfig {

        /**
         * 最新バージョンの文字列
         */
        private String appVersion;

        /**
         * 動作を許可するOSバージョン
         */
        List<String> osVersions = new ArrayList<String>();

        /**
         * 動作を許可しないOSバージョン
         */
        List<String> denyOsVersions = new ArrayList<String>();

        /**
         * 動作を許可しない端末のモデル名
         */
        private List<String> denyModels = new ArrayList<String>();

        /**
         * コンストラクタ
         * @param versionInfo バージョン情報ファイルの文字列
         */
        public VersionConfig(String versionInfo) {
            parseConfig(versionInfo);
        }

        /**
         * バージョンの正規表現パターンを厳密な表現に変換する。
         * @param version バージョンの正規表現パターン
         * @return 変換後の正規表現パターン
         */
        static String toExactPattern(String version) {
            // Entries are used as regular expressions, so a dot matches any character: "3.0.*"
            // becomes "^3.0.*$" and matches "3.0.1". String.matches already requires a full match,
            // so the anchors only make that explicit.
            return "^" + version + "$";
        }

        /**
         * バージョン情報ファイルを解析する。
         * @param versionInfo バージョン情報ファイルの文字列
         */
        private void parseConfig(String versionInfo) {
            // Each line is tested against all four prefixes, and each substring offset equals its
            // prefix length, for example 12 for "AppVersion: ". trim drops a trailing carriage
            // return. Unknown lines are ignored, and a repeated AppVersion line overwrites the
            // earlier one while the other keys accumulate.
            for (String line : versionInfo.split("\n")) {

                if (line.startsWith("AppVersion: ")) {
                    appVersion = line.substring(12).trim();
                }

                if (line.startsWith("OSVersion: ")) {
                    osVersions.add(line.substring(11).trim());
                }

                if (line.startsWith("DenyOSVersion: ")) {
                    denyOsVersions.add(line.substring(15).trim());
                }

                if (line.startsWith("DenyModel: ")) {
                    denyModels.add(line.substring(11).trim());
                }
            }
        }

        /**
         * アプリケーションの更新が必要かどうかを判定する。
         * インストール済みバージョンが3桁でない場合は更新が必要とみなす。
         * @return 更新が必要な場合true、不要な場合false
         */
        public boolean isAppUpdateRequired() {
            try {
                boolean updateRequired = true;
                PisaApplication app = PisaApplication.getInstance();
                PackageManager pm = app.getPackageManager();
                PackageInfo info = pm.getPackageInfo(app.getPackageName(), 0);
                String currentVersion = info.versionName;
                String[] currentVersionSplit = currentVersion.split("\\.");
                String[] serverVersionSplit = appVersion.split("\\.");
                // Only a three-part installed version is compared; any other shape leaves
                // updateRequired true.
                if (currentVersionSplit.length == 3) {
                    // The parts are weighted 10000, 100 and 1, so 3.1.12 gives 30112. A server
                    // value of 3.2.0 gives 30200, which is greater, so an update is required.
                    // Equal values need no update.
                    int current = Integer.parseInt(currentVersionSplit[0]) * 10000
                                    + Integer.parseInt(currentVersionSplit[1]) * 100 +
                                    Integer.parseInt(currentVersionSplit[2]);
                    int server = Integer.parseInt(serverVersionSplit[0]) * 10000
                                    + Integer.parseInt(serverVersionSplit[1]) * 100 +
                                    Integer.parseInt(serverVersionSplit[2]);
                    if (server <= current) {
                        updateRequired = false;
                    }
                }
                return updateRequired;
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * デバイスが利用を許可されているかどうかを判定する。
         * @return 許可されている場合true、許可されていない場合false
         */
        public boolean isDeviceAllowed() {

            // 端末による利用可否判定
            String model = Build.MODEL;

            // 許可しないモデルとマッチ
            boolean allow = true;
            // Build.MODEL is compared to each DenyModel pattern as a full-string regex. The first
            // match denies the device, and if there are no DenyModel lines, every model is
            // allowed.
            for (String denyModel : denyModels) {
                String p = toExactPattern(denyModel);
                if (model.matches(p)) {
                    allow = false;
                    break;
                }
            }

            return allow;
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.init_version_checking;
    }

    @Override
    public int getStepCount() {
        return 1;
    }
}
