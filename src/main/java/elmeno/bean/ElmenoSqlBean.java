/*
 * A JSF view-scoped bean holds SQL text entered by the user and turns it into colored, reformatted
 * HTML. Each read of the output property runs the whole pipeline again: blanco's parser splits the
 * text into tokens, the formatter reorders and spaces those tokens, and each resulting token is
 * wrapped in HTML by type. The only state shared between calls is the sql field set through
 * setInput, and output is recomputed on every call rather than stored.
 */
package elmeno.bean;

import blanco.commons.sql.format.BlancoSqlConstants;
import blanco.commons.sql.format.BlancoSqlFormatter;
import blanco.commons.sql.format.BlancoSqlParser;
import blanco.commons.sql.format.BlancoSqlRule;
import blanco.commons.sql.format.valueobject.BlancoSqlToken;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

/**
 * blanco SQL Formatter のSQLサンプル処理Beanクラスです。
 */
@ManagedBean       // JSF2定義
@ViewScoped        // JSF2定義
public class ElmenoSqlBean {
    /**
     * 入力のSQLです。
     */
    private String sql = null;

    /**
     * 入力のSQLを取得します
     *
     * @return 入力のSQL
     */
    public String getInput() {
        return this.sql;
    }

    /**
     * 入力のSQLを設定します。
     *
     * @param sql 入力のSQL
     */
    public void setInput(final String sql) {
        this.sql = sql;
    }

    /**
     * 整形と着色を行った結果を取得します。
     *
     * @return 整形と着色を行ったHTML文字列。入力が空の場合は空文字列。
     */
    public String getOutput() {
        // Null, empty or whitespace-only input returns an empty string before any parser is built,
        // so the parser never sees null or blank text.
        if (this.sql == null || this.sql.trim().length() == 0) {
            return "";
        }

        // SQLパーサーの準備
        final BlancoSqlParser sqlparser = new BlancoSqlParser();

        // SQLフォーマッター
        final BlancoSqlFormatter formatter = new BlancoSqlFormatter(
                new BlancoSqlRule());

        // Any exception from parsing, formatting or rendering is caught here, so the page gets a
        // fixed message instead of an error.
        try {
            final List<BlancoSqlToken> parsedToken = sqlparser.parse(this.sql);

            // Only the formatter's token list is rendered, so the spacing and line breaks shown
            // come from the formatter rather than from the original input.
            final List<BlancoSqlToken> formattedToken = formatter.format(parsedToken);
            // The HTML is built by appending each token's fragment in the formatter's order, so
            // token order in the list is exactly the order on the page.
            String sqlResponse = "";
            for (int index = 0; index < formattedToken.size(); index++) {
                final BlancoSqlToken token = formattedToken
                                                   .get(index);
                // Keywords go through the keyword color lookup, values and comments get fixed colors,
                // and every other type is only escaped. Every branch escapes the token text, so no raw
                // markup from the input reaches the HTML.
                switch (token.getType()) {
                    case BlancoSqlToken.KEYWORD: {
                        sqlResponse += getKeywordHtml(token);
                        break;
                    }
                    case BlancoSqlToken.VALUE: {
                        sqlResponse += "<font color=\"#c06000\">"
                                       + escapeStringAsHtml(token.getString()) + "</font>";
                        break;
                    }
                    case BlancoSqlToken.COMMENT: {
                        sqlResponse += "<font color=\"#00aa00\">"
                                       + escapeStringAsHtml(token.getString()) + "</font>";
                        break;
                    }
                    default: {
                        sqlResponse += escapeStringAsHtml(token.getString());
                        break;
                    }
                }
            }

            return sqlResponse;
        } catch (final Exception ex) {
            // The stack trace goes to standard error, and the caller cannot tell this message
            // apart from formatted output except by its text.
            ex.printStackTrace();
            return "Can't format SQL";
        }
    }

    /**
     * &lt; &gt; &quot; &amp; と空白、改行をHTML中の表現に変えます。
     *
     * @param originalString 変換前の文字列。
     * @return 変換後の文字列
     */
    public static final String escapeStringAsHtml(final String originalString) {
        // Characters are read one at a time until read returns -1 at the end of the string.
        final StringReader reader = new StringReader(originalString);
        StringWriter writer = new StringWriter();
        int iRead;
        try {
            while ((iRead = reader.read()) >= 0) {
                switch (iRead) {
                    case '<':
                        writer.write("&lt;");
                        break;
                    case '>':
                        writer.write("&gt;");
                        break;
                    case '&':
                        writer.write("&amp;");
                        break;
                    case '"':
                        writer.write("&quot;");
                        break;
                    // Spaces become &nbsp; so the formatter's indentation survives HTML whitespace
                    // collapsing. For example, four leading spaces stay four visible spaces.
                    case ' ':
                        writer.write("&nbsp;");
                        break;
                    // Only line feed becomes a break tag, and a carriage return goes through
                    // unchanged, so CRLF text yields a raw CR followed by the tag.
                    case '\n':
                        writer.write("<br />");
                        break;
                    default:
                        // Any other character is written unchanged, including tabs, which the
                        // browser will still collapse.
                        writer.write(iRead);
                        break;
                }
            }
            writer.flush();
        } catch (final IOException ex) {
            // The catch is required because read declares IOException, and after a failure the
            // characters written so far are still returned.
            ex.printStackTrace();
        }
        return writer.toString();
    }

    /**
     * キーワードの色を返します。
     *
     * @param token 色付けするキーワードのトークン。
     * @return 色付けされたキーワードのHTML文字列。
     */
    private static String getKeywordHtml(final BlancoSqlToken token) {
        // The four word lists are checked in a fixed order and the first match wins. For example,
        // a word found in both the SQL92 and SQL99 lists gets #aa00ff. The match is an exact,
        // case-sensitive equals against the token text.
        for (String element : BlancoSqlConstants.SQL89_RESERVED_WORDS) {
            if (element.equals(token.getString())) {
                return "<font color=\"#ff00ff\">"
                       + escapeStringAsHtml(token.getString()) + "</font>";
            }
        }
        for (String element : BlancoSqlConstants.SQL92_RESERVED_WORDS) {
            if (element.equals(token.getString())) {
                return "<font color=\"#aa00ff\">"
                       + escapeStringAsHtml(token.getString()) + "</font>";
            }
        }
        for (String element : BlancoSqlConstants.SQL99_RESERVED_WORDS) {
            if (element.equals(token.getString())) {
                return "<font color=\"#5500ff\">"
                       + escapeStringAsHtml(token.getString()) + "</font>";
            }
        }
        for (String element : BlancoSqlConstants.SQL_FAMOUS_WORDS) {
            if (element.equals(token.getString())) {
                return "<font color=\"#0000ff\">"
                       + escapeStringAsHtml(token.getString()) + "</font>";
            }
        }
        // A keyword found in none of the lists gets the same color as an SQL89 match, so the two
        // cases look the same on the page.
        return "<font color=\"#ff00ff\">"
               + escapeStringAsHtml(token.getString()) + "</font>";
    }
}
