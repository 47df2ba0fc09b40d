/*
 * Carries what the pay dialog needs: the target type and id, the paying member, the dataJson
 * string, the amount, the payment types offered, the card type, and optionally a note and a card
 * id. The two shorter constructors chain to the full one, filling in null for the note and 0 for
 * the card id when they are left out. All fields are public and are set only in the constructor
 * here; arrays and objects are stored by reference.
 */
package unnamed;

import com.melritia.admin.domain.MemberInfo;

import java.util.Arrays;

/**
 * Asks the workbench to open the pay dialog.
 */
public class PayRequestEvent {

    public String targetType;
    public String targetId;
    public MemberInfo member;
    public String dataJson;
    /**
     * Stored as a float, so an amount with cents is kept as the nearest binary value; 0.1f, for
     * example, is not exact.
     */
    public float amount;
    /**
     * The caller's array is stored as it is, so later changes to that array show in the event.
     */
    public String[] paymentTypes;
    public String cardType;
    public String note;
    /**
     * 0 when the constructor used does not take a card id.
     */
    public int cardId;

    /**
     * The note stays null and the card id 0 with this constructor.
     */
    public PayRequestEvent(String targetType, String targetId, MemberInfo member, String dataJson, float amount,
                           String[] paymentTypes, String cardType) {
        this(targetType, targetId, member, dataJson, amount, paymentTypes, cardType, null, 0);
    }

    /**
     * The card id stays 0 with this constructor.
     */
    public PayRequestEvent(String targetType, String targetId, MemberInfo member, String dataJson, float amount,
                           String[] paymentTypes, String cardType, String note) {
        this(targetType, targetId, member, dataJson, amount, paymentTypes, cardType, note, 0);
    }

    /**
     * No argument is checked; nulls and zero amounts pass through unchanged.
     */
    public PayRequestEvent(String targetType, String targetId, MemberInfo member, String dataJson, float amount,
                           String[] paymentTypes, String cardType, String note, int cardId) {
        this.targetType = targetType;
        this.targetId = targetId;
        this.member = member;
        this.dataJson = dataJson;
        this.amount = amount;
        this.paymentTypes = paymentTypes;
        this.cardType = cardType;
        this.note = note;
        this.cardId = cardId;
    }

    public String getTargetType() {
        return targetType;
    }

    public String getTargetId() {
        return targetId;
    }

    public MemberInfo getMember() {
        return member;
    }

    public String getDataJson() {
        return dataJson;
    }

    public float getAmount() {
        return amount;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getPaymentTypes() {
        return paymentTypes;
    }

    public String getCardType() {
        return cardType;
    }

    public String getNote() {
        return note;
    }

    public int getCardId() {
        return cardId;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the payment types one element at a time, or "null" for a null
        // array; strings are quoted, so a null note shows as note='null'.
        return "PayRequestEvent{" +
                "targetType='" + targetType + '\'' +
                ", targetId='" + targetId + '\'' +
                ", member=" + member +
                ", dataJson='" + dataJson + '\'' +
                ", amount=" + amount +
                ", paymentTypes=" + Arrays.toString(paymentTypes) +
                ", cardType='" + cardType + '\'' +
                ", note='" + note + '\'' +
                ", cardId=" + cardId +
                '}';
    }
}
