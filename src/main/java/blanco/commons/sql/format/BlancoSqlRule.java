package blanco.commons.sql.format;

/**
 * SQL整形のルールです。
 */
public class BlancoSqlRule {
    /** キーワードを大文字にするかどうかです。 */
    boolean keywordUpperCase = true;

    /** 一段のインデントです。 */
    String indent = "    ";
}
