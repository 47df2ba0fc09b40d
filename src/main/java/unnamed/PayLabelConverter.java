/*
 * Converts payment labels to backend codes and back by a linear search through one fixed table
 * with two columns.
 */
package unnamed;

/** Between the payment labels the spinners show (AppConstants.PAYMENT_TYPES_*) and the payment codes the backend takes. */
public class PayLabelConverter {

    /**
     * Column 0 holds the label and column 1 the code; when a value appears twice in a column, the
     * first matching row wins.
     */
    public static final String[][] PAYMENTS = {
            {"微信支付", "wxpay"},
            {"支付宝", "alipay"},
            {"会员卡", "card"},
            {"现金", "offline_cash"},
            {"刷卡", "offline_bank_card"},
            {"转账", "offline_transfer"},
            {"其他", "other"}
    };

    /** The payment code of a label; a text that is no label comes back as it is. */
    public static String convert(String label) {
        return find(label, 0, 1);
    }

    /** The label of a payment code; a text that is no code comes back as it is. */
    public static String getLabel(String code) {
        return find(code, 1, 0);
    }

    /**
     * from and to choose the columns; for example find("wxpay", 1, 0) gives the first row's label,
     * and unknown or null text comes back unchanged.
     */
    public static String find(String text, int from, int to) {
        for (String[] payment : PAYMENTS) {
            if (payment[from].equals(text)) {
                return payment[to];
            }
        }
        return text;
    }
}
