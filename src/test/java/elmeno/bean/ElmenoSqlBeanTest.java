/*
 * Checks the parser and formatter directly and through ElmenoSqlBean, used the way a page does it,
 * by setting the input and then reading the output. It covers exact HTML for a small query, the
 * empty and error results, each token type, lossless rejoining, and subquery indentation.
 */
package elmeno.bean;

import static org.junit.Assert.assertEquals;

import blanco.commons.sql.format.BlancoSqlFormatter;
import blanco.commons.sql.format.BlancoSqlParser;
import blanco.commons.sql.format.BlancoSqlRule;
import blanco.commons.sql.format.valueobject.BlancoSqlToken;

import java.util.List;

import org.junit.Test;

/**
 * ページと同じ使い方の ElmenoSqlBean と、その元のパーサーとフォーマッターを試します。
 */
public class ElmenoSqlBeanTest {
    /** ページと同じく入力を設定し、出力を得ます。 */
    private static String output(final String sql) {
        final ElmenoSqlBean bean = new ElmenoSqlBean();
        bean.setInput(sql);
        return bean.getOutput();
    }

    /** トークンの文字列を、求めれば型を前に付けて、つなぎます。 */
    private static String join(final List<BlancoSqlToken> tokens, final boolean withType) {
        String text = "";
        for (final BlancoSqlToken token : tokens) {
            text += (withType ? token.getType() : "") + token.getString();
        }
        return text;
    }

    @Test
    public void formatsAndColours() {
        // Keywords, values and comments are each wrapped in their own font colour, blanks become
        // &nbsp;, the clause break becomes <br />, and "<" is escaped.
        assertEquals("<font color=\"#ff00ff\">SELECT</font>&nbsp;a<br /><font color=\"#ff00ff\">WHERE</font>"
                + "&nbsp;b&nbsp;&lt;&nbsp;<font color=\"#c06000\">'&lt;'</font>&nbsp;"
                + "<font color=\"#00aa00\">--&nbsp;c</font>", output("select a where b < '<' -- c"));
        assertEquals("", output(" \n"));
        // An unmatched ")" yields this message instead of an exception.
        assertEquals("Can't format SQL", output("select a) from t"));
    }

    @Test
    public void parserKindsAndLosslessJoin() {
        final String sql = "x<='a''b'/*c*/\"n\" <>1.5--d\nselect";
        final List<BlancoSqlToken> tokens = new BlancoSqlParser().parse(sql);
        // Types per token: "x" 3, "<=" 0, "'a''b'" 4, the block comment 5, the quoted name 3,
        // "1.5" 4, "--d" 5 stopping before the newline, "select" 2.
        assertEquals("3x0<=4'a''b'5/*c*/3\"n\"1 0<>41.55--d1\n2select", join(tokens, true));
        assertEquals(sql, join(tokens, false));
    }

    @Test
    public void subqueryLevels() {
        final String sql = "select a, count(*) from t where x = 'it''s' and y in (select id from u) -- done";
        assertEquals("SELECT a, COUNT (*)\nFROM t\nWHERE x = 'it''s'\n    AND y IN (\n        SELECT id\n"
                + "        FROM u\n    ) -- done", join(new BlancoSqlFormatter(new BlancoSqlRule())
                .format(new BlancoSqlParser().parse(sql)), false));
    }
}
