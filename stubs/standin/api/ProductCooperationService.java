/*
 * Stand-in for the broker's watchlist-folder web service (test use only, not part of the app):
 * stores the folders the app uploads, per account, in memory and answers them back.
 */
package standin.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The watchlist-folder service behind {@code /ProductCooperation/ProductCooperation}.
 * <p>
 * A request is the form field {@code reqdata}: comma-separated
 * {@code COMMAND,BRANCH(5 digits),ACCOUNT(7 digits),22,...}; the answer is one CSV line
 * {@code COMMAND,BRANCH,ACCOUNT,RESULT,MESSAGE,...} where RESULT "0000" is success and any other
 * code is an error (the app raises it with MESSAGE). Commands:
 * <ul>
 * <li>{@code GroupRegister,..,NN,{NAME,MM,{CODE,EXCHANGE}*MM}*NN}: replaces the account's
 * folders with these; answers the header only.</li>
 * <li>{@code GroupList,..}: answers {@code NN,{NAME,MM}*NN} for the stored folders.</li>
 * <li>{@code GroupReference,..,NN,NAME*NN}: answers {@code NN,{NAME,MM,{CODE,EXCHANGE}*MM}*NN}
 * for the named folders, in the order asked.</li>
 * </ul>
 * Limits follow the app's own: at most 10 folders (its local folder count), 1-50 symbols each,
 * names of at most 20 points (1 for a half-width character, 2 otherwise) without
 * {@code / : * " ? < > | , \}.
 */
public final class ProductCooperationService {

    public static final String OK = "0000";
    public static final String E_FORMAT = "E001";
    public static final String E_ACCOUNT = "E002";
    public static final String E_COMMAND = "E003";
    public static final String E_GROUP_COUNT = "E101";
    public static final String E_GROUP_NAME = "E102";
    public static final String E_SYMBOL_COUNT = "E103";
    public static final String E_SYMBOL = "E104";
    public static final String E_NOT_FOUND = "E201";

    static final int MAX_GROUPS = 10;
    static final int MAX_SYMBOLS = 50;
    static final int MAX_NAME_SCORE = 20;

    /** One stored folder. */
    public static final class Folder {
        public final String name;
        /** Pairs of symbol code and exchange code. */
        public final List<String[]> symbols;

        Folder(String name, List<String[]> symbols) {
            this.name = name;
            this.symbols = Collections.unmodifiableList(symbols);
        }
    }

    /** An error answer. */
    private static final class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Folders by account ("BRANCH-ACCOUNT"), in upload order. */
    private final Map<String, List<Folder>> folders = new LinkedHashMap<String, List<Folder>>();

    /** The folders stored for an account (empty when none). */
    public synchronized List<Folder> getFolders(String branch, String account) {
        List<Folder> list = folders.get(branch + "-" + account);
        return list == null ? Collections.<Folder>emptyList() : list;
    }

    /** Answers one request ({@code reqdata}, null when the field was missing). */
    public synchronized String answer(String reqdata) {
        List<String> req = reqdata == null
                ? Collections.<String>emptyList()
                : Arrays.asList(reqdata.replaceAll("\\r\\n|\\r|\\n", "").split(",", -1));
        String command = req.size() > 0 ? req.get(0) : "";
        String branch = req.size() > 1 ? req.get(1) : "";
        String account = req.size() > 2 ? req.get(2) : "";
        List<String> out = new ArrayList<String>();
        try {
            if (reqdata == null || req.size() < 4) {
                throw new Refusal(E_FORMAT, "リクエストの形式が不正です");
            }
            if (!branch.matches("\\d{5}") || !account.matches("\\d{7}") || account.matches("0+")) {
                throw new Refusal(E_ACCOUNT, "口座が指定されていません");
            }
            if (!"22".equals(req.get(3))) {
                throw new Refusal(E_FORMAT, "リクエストの形式が不正です");
            }
            String key = branch + "-" + account;
            List<String> args = req.subList(4, req.size());
            if ("GroupRegister".equals(command)) {
                folders.put(key, register(args));
            } else if ("GroupList".equals(command)) {
                if (!args.isEmpty()) {
                    throw new Refusal(E_FORMAT, "リクエストの形式が不正です");
                }
                List<Folder> list = getFolders(branch, account);
                out.add(pad2(list.size()));
                for (Folder f : list) {
                    out.add(f.name);
                    out.add(pad2(f.symbols.size()));
                }
            } else if ("GroupReference".equals(command)) {
                out.addAll(reference(getFolders(branch, account), args));
            } else {
                throw new Refusal(E_COMMAND, "未対応の処理です");
            }
        } catch (Refusal r) {
            return String.join(",", command, branch, account, r.code, r.getMessage());
        }
        List<String> line = new ArrayList<String>(Arrays.asList(command, branch, account, OK, "正常終了"));
        line.addAll(out);
        return String.join(",", line);
    }

    private static List<Folder> register(List<String> args) throws Refusal {
        int groupCount = count(args, 0, "グループ数");
        if (groupCount < 1 || groupCount > MAX_GROUPS) {
            throw new Refusal(E_GROUP_COUNT, "登録できるグループ数は1～" + MAX_GROUPS + "件です");
        }
        List<Folder> list = new ArrayList<Folder>();
        Set<String> names = new HashSet<String>();
        int i = 1;
        for (int g = 0; g < groupCount; g++) {
            if (i >= args.size()) {
                throw new Refusal(E_FORMAT, "リクエストの形式が不正です");
            }
            String name = args.get(i++);
            checkName(name);
            if (!names.add(name)) {
                throw new Refusal(E_GROUP_NAME, "グループ名【" + name + "】が重複しています");
            }
            int symbolCount = count(args, i++, "銘柄数");
            if (symbolCount < 1 || symbolCount > MAX_SYMBOLS) {
                throw new Refusal(E_SYMBOL_COUNT, "グループに登録できる銘柄数は1～" + MAX_SYMBOLS + "件です");
            }
            if (i + symbolCount * 2 > args.size()) {
                throw new Refusal(E_FORMAT, "リクエストの形式が不正です");
            }
            List<String[]> symbols = new ArrayList<String[]>();
            for (int s = 0; s < symbolCount; s++) {
                String code = args.get(i++).trim();
                String exchange = args.get(i++).trim();
                if (code.isEmpty() || exchange.isEmpty()) {
                    throw new Refusal(E_SYMBOL, "銘柄コードまたは市場コードが指定されていません");
                }
                symbols.add(new String[] { code, exchange });
            }
            list.add(new Folder(name, symbols));
        }
        if (i != args.size()) {
            throw new Refusal(E_FORMAT, "リクエストの形式が不正です");
        }
        return Collections.unmodifiableList(list);
    }

    private static List<String> reference(List<Folder> stored, List<String> args) throws Refusal {
        int groupCount = count(args, 0, "グループ数");
        if (groupCount < 1 || groupCount > MAX_GROUPS) {
            throw new Refusal(E_GROUP_COUNT, "指定できるグループ数は1～" + MAX_GROUPS + "件です");
        }
        if (args.size() != 1 + groupCount) {
            throw new Refusal(E_FORMAT, "リクエストの形式が不正です");
        }
        List<String> out = new ArrayList<String>();
        out.add(pad2(groupCount));
        for (String name : args.subList(1, args.size())) {
            Folder found = null;
            for (Folder f : stored) {
                if (f.name.equals(name)) {
                    found = f;
                    break;
                }
            }
            if (found == null) {
                throw new Refusal(E_NOT_FOUND, "グループ【" + name + "】は登録されていません");
            }
            out.add(found.name);
            out.add(pad2(found.symbols.size()));
            for (String[] symbol : found.symbols) {
                out.add(symbol[0]);
                out.add(symbol[1]);
            }
        }
        return out;
    }

    private static int count(List<String> args, int index, String what) throws Refusal {
        if (index >= args.size() || !args.get(index).matches("\\d{1,2}")) {
            throw new Refusal(E_FORMAT, what + "が不正です");
        }
        return Integer.parseInt(args.get(index));
    }

    /** The app's own rule for folder names (see its name edit and upload screens). */
    private static void checkName(String name) throws Refusal {
        if (name.isEmpty() || name.matches(".*[/:*\"?<>|,\\\\].*")) {
            throw new Refusal(E_GROUP_NAME, "グループ名が不正です");
        }
        int score = 0;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean half = (c >= 0x20 && c <= 0x7e) || (c >= 0xff61 && c <= 0xff9f);
            score += half ? 1 : 2;
        }
        if (score > MAX_NAME_SCORE) {
            throw new Refusal(E_GROUP_NAME, "グループ名【" + name + "】が長すぎます");
        }
    }

    private static String pad2(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
