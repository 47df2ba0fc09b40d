/*
 * Three nested classes mirror the reply's JSON nesting, so a caller reads the province as
 * getResult().getAddress_components().getProvince().
 */
package com.melritia.admin.domain;

/**
 * The map service's geocoder reply: status 0 when the address was found, with its province, city
 * and district.
 */
public class TxMapAddressInfo {

    public int status;
    public TxMapAddressResult result;

    public int getStatus() {
        return status;
    }

    public TxMapAddressResult getResult() {
        return result;
    }

    public static class TxMapAddressResult {
        /**
         * Gson matches field names to JSON keys by default, so this snake-case name is what fills
         * the field from the reply's address_components key.
         */
        public TxMapAddressComponents address_components;

        public TxMapAddressComponents getAddress_components() {
            return address_components;
        }
    }

    public static class TxMapAddressComponents {
        public String province;
        public String city;
        public String district;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }
    }
}
