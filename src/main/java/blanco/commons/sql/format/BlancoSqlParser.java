/*
 * Splits SQL into tokens using one regex with six alternative groups, tried left to right, so "--"
 * wins over "-" and "<=" over "<". Each match's group number becomes the token type. A word
 * becomes a keyword only if its upper-case form is in a set filled once from four word lists.
 */
package blanco.commons.sql.format;

import blanco.commons.sql.format.valueobject.BlancoSqlToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL文字列をトークンに分けるパーサーです。
 */
public class BlancoSqlParser {
    /** コメント、値、名前、語、空白、記号の形です。6 からグループの番号を引くと型です。 */
    private static final Pattern TOKEN = Pattern.compile("(?Us)(--[^\\n]*|/\\*.*?(?:\\*/|\\z))"
            + "|('[^']*+(?:''[^']*+)*+'?|\\d[\\d.]*)|(\"[^\"]*+(?:\"\"[^\"]*+)*+\"?)|(\\w+)|(\\s+)"
            + "|(<=|>=|<>|!=|\\|\\||.)");

    /** キーワードとみなす語です。 */
    private static final Set<String> KEYWORDS = new HashSet<String>();

    static {
        for (String[] words : new String[][] {BlancoSqlConstants.SQL89_RESERVED_WORDS,
            BlancoSqlConstants.SQL92_RESERVED_WORDS, BlancoSqlConstants.SQL99_RESERVED_WORDS,
            BlancoSqlConstants.SQL_FAMOUS_WORDS}) {
            KEYWORDS.addAll(Arrays.asList(words));
        }
    }

    /** SQLをトークンに分けます。トークンの文字列をつなぐと入力に戻ります。 */
    public List<BlancoSqlToken> parse(final String sql) {
        final List<BlancoSqlToken> tokens = new ArrayList<BlancoSqlToken>();
        final Matcher matcher = TOKEN.matcher(sql);
        // Under DOTALL the last alternative matches any single char, so matches leave no gaps, and
        // an unclosed quote or block comment simply runs to the end.
        while (matcher.find()) {
            int group = 1;
            while (matcher.group(group) == null) {
                group++;
            }
            final String string = matcher.group();
            // 語は一覧にあればキーワード、なければ名前です。
            final boolean name = group == 4 && !KEYWORDS.contains(string.toUpperCase());
            // For example, group 2 gives 4 (VALUE), group 5 gives 1 (SPACE), and group 6 gives 0
            // (SYMBOL).
            tokens.add(new BlancoSqlToken(name ? BlancoSqlToken.NAME : 6 - group, string));
        }
        return tokens;
    }
}
