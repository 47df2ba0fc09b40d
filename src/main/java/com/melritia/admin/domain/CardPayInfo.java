/*
 * Holds one purchasable card item: its category id, name, card type and a tiered cost value, plus
 * an inner class for one tier as a count and a price. Every field is public and is also reached
 * through getters and setters, so both paths change the same state. Nothing here validates or
 * derives a value.
 */
package com.melritia.admin.domain;

import java.io.Serializable;

/**
* @description 卡项购买信息
*/
public class CardPayInfo implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * A non-static inner class, so each instance is tied to an enclosing CardPayInfo and is
     * created as outer.new CardPayCostInfo(num, price).
     */
    public class CardPayCostInfo
    {
        
        /**
        * 数目
        */
        public int num;
        
        /**
        * 个数的价格
        */
        public float price;
        
        public CardPayCostInfo(int num, float price) {
            this.num = num;
            this.price = price;
        }


        public int getNum() {
            return num;
        }


        public float getPrice() {
            return price;
        }


        public void setNum(int num) {
            this.num = num;
        }


        public void setPrice(float price) {
            this.price = price;
        }


        @Override
        public String toString() {
            return "CardPayCostInfo{num=" + num + ", price=" + price + "}";
        }
        
    }

    /**
    * 卡项id
    */
    public int categoryId;
    
    /**
    * 卡项阶梯价格
    */
    public Object costs;
    
    /**
    * 卡项名字
    */
    public String name;
    
    /**
    * 卡类型
    */
    public int cardType;
    
    /**
     * Stores costs exactly as passed. Because it is typed Object, any value fits, and nothing
     * checks that it holds CardPayCostInfo tiers.
     */
    public CardPayInfo(int categoryId, Object costs, String name, int cardType) {
        this.categoryId = categoryId;
        this.costs = costs;
        this.name = name;
        this.cardType = cardType;
    }
    
    
    public int getCardType() {
        return cardType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public Object getCosts() {
        return costs;
    }

    public String getName() {
        return name;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCosts(Object costs) {
        this.costs = costs;
    }

    public void setName(String name) {
        this.name = name;
    }
    

    /**
     * The concatenation calls costs.toString(), so the text depends on whatever object was stored.
     * A null costs or name prints as null.
     */
    @Override
    public String toString() {
        return "CardPayInfo{" +
                "categoryId=" + categoryId +
                ", costs=" + costs +
                ", name='" + name + '\'' +
                ", cardType=" + cardType +
                '}';
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
