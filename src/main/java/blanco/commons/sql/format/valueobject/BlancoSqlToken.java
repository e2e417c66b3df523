/*
 * Pairs a piece of SQL text with a type code from the six constants; values 0 to 5 match the
 * parser's six-minus-group numbering, and both fields are fixed at construction.
 */
package blanco.commons.sql.format.valueobject;

/**
 * SQLのトークン一つです。
 */
public class BlancoSqlToken {
    /** 型の番号です。 */
    public static final int SYMBOL = 0;
    public static final int SPACE = 1;
    public static final int KEYWORD = 2;
    public static final int NAME = 3;
    public static final int VALUE = 4;
    public static final int COMMENT = 5;

    /** トークンの型です。 */
    private final int type;

    /** トークンの文字列です。 */
    private final String string;

    /** 型と文字列からトークンを作成します。 */
    public BlancoSqlToken(final int type, final String string) {
        this.type = type;
        this.string = string;
    }

    /** @return トークンの型 */
    public int getType() {
        return this.type;
    }

    /** @return トークンの文字列 */
    public String getString() {
        return this.string;
    }
}
