/*
 * Rebuilds a token list as formatted SQL by dropping whitespace tokens, recasing keywords and
 * inserting new SPACE tokens: each is either one blank or a newline plus indentation. The variable
 * level is the clause depth. The variable line is the indent used at the next newline. A stack of
 * open parens lets a SELECT right after "(" push its subquery deeper, and lets the matching ")"
 * restore both values.
 */
package blanco.commons.sql.format;

import blanco.commons.sql.format.valueobject.BlancoSqlToken;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * トークンをルールに従って並べ直すフォーマッターです。
 */
public class BlancoSqlFormatter {
    /** 前で改行するキーワードです。 */
    private static final List<String> CLAUSES = Arrays.asList("SELECT", "FROM", "WHERE", "GROUP",
            "ORDER", "HAVING", "UNION", "INSERT", "VALUES", "UPDATE", "SET", "DELETE");

    /** 整形のルールです。 */
    private final BlancoSqlRule rule;

    /** ルールを受けてフォーマッターを作成します。 */
    public BlancoSqlFormatter(final BlancoSqlRule rule) {
        this.rule = rule;
    }

    /** 空白を捨て、改行とインデントを書き直したトークンを返します。 */
    public List<BlancoSqlToken> format(final List<BlancoSqlToken> tokens) {
        final List<BlancoSqlToken> result = new ArrayList<BlancoSqlToken>();
        // 開いた括弧ごとに {副問い合わせの外の段、副問い合わせでなければ -1; 括弧の行の段}
        final Deque<int[]> parens = new ArrayDeque<int[]>();
        // Both counts are in units of rule.indent; line is set by clause keywords, AND/OR and
        // subquery closes, and is reused by later breaks.
        int level = 0;
        int line = 0;
        // Set after a token that forces the following token onto a new line.
        boolean breakAfter = false;
        String previous = null;
        for (final BlancoSqlToken token : tokens) {
            if (token.getType() == BlancoSqlToken.SPACE) {
                continue;
            }
            String string = token.getString();
            boolean breakBefore = breakAfter;
            if (token.getType() == BlancoSqlToken.KEYWORD) {
                final String upper = string.toUpperCase();
                string = this.rule.keywordUpperCase ? upper : string.toLowerCase();
                if ("SELECT".equals(upper) && "(".equals(previous)) {
                    final int[] open = parens.peek();
                    open[0] = level;
                    level = open[1] + 1;
                }
                if (CLAUSES.contains(upper)) {
                    line = level;
                    breakBefore = true;
                } else if ("AND".equals(upper) || "OR".equals(upper)) {
                    // AND and OR break one step deeper than the current clause, so they sit under
                    // WHERE or HAVING.
                    line = level + 1;
                    breakBefore = true;
                }
            } else if (")".equals(string)) {
                // 閉じる括弧がなければ pop が例外を投げます。
                final int[] open = parens.pop();
                // Only a subquery paren restores the outer indent and puts ")" on its own line; an
                // ordinary paren such as COUNT(*) closes inline.
                if (open[0] >= 0) {
                    level = open[0];
                    line = open[1];
                    breakBefore = true;
                }
            }
            if (previous != null && breakBefore) {
                // Builds a string of line NUL chars and replaces each with rule.indent, giving
                // line copies of the indent.
                result.add(new BlancoSqlToken(BlancoSqlToken.SPACE,
                        "\n" + new String(new char[line]).replace("\0", this.rule.indent)));
            } else if (previous != null && !",.;)".contains(string) && !"(.".contains(previous)) {
                result.add(new BlancoSqlToken(BlancoSqlToken.SPACE, " "));
            }
            result.add(new BlancoSqlToken(token.getType(), string));
            if ("(".equals(string)) {
                parens.push(new int[] {-1, line});
            }
            // A line comment runs to the end of the line, so the next token must start a new line
            // or it would be swallowed by the comment.
            breakAfter = ";".equals(string) || string.startsWith("--");
            previous = string;
        }
        return result;
    }
}
