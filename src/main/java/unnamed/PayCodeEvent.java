/*
 * Mutable carrier for a payment-code display request, holding a show flag, payment label, amount,
 * code text and card info. Fields are set through the full constructor or the setters and read
 * through the getters. Because the fields are public, callers can also change them directly.
 */
package unnamed;

import com.melritia.admin.domain.CardInfo;

public class PayCodeEvent {
    public boolean show;
    public String payment;
    public float amount;
    public String qrCode;
    public CardInfo cardInfo;

    public PayCodeEvent(boolean show, String payment, float amount, String qrCode, CardInfo cardInfo) {
        this.show = show;
        this.payment = payment;
        this.amount = amount;
        this.qrCode = qrCode;
        this.cardInfo = cardInfo;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setCardInfo(CardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getPayment() {
        return payment;
    }

    public CardInfo getCardInfo() {
        return cardInfo;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getQrCode() {
        return qrCode;
    }

    public boolean isShow() {
        return show;
    }

    @Override
    public String toString() {
        // The printed prefix is ShowPayCodeEvent rather than the class name, and null fields print
        // as the text null.
        return "ShowPayCodeEvent{" +
                "show=" + show +
                ", payment='" + payment + '\'' +
                ", amount=" + amount +
                ", qrCode='" + qrCode + '\'' +
                ", cardInfo=" + cardInfo +
                '}';
    }

    /**
     * Leaves show false, amount 0.0 and the reference fields null until setters or direct
     * assignment fill them.
     */
    public PayCodeEvent() {

    }
}
