/*
 * Holds the result of an STS credential request: a status code and message, plus a nested value
 * carrying a request id and a set of temporary credentials. Both nested classes are inner
 * (non-static), so each instance needs an enclosing AliyunOssStsInfo and is created as outer.new
 * AliyunOssSts(...). toString on the outer object chains into both nested toString methods.
 */
package com.melritia.admin.domain;

public class AliyunOssStsInfo {

    public int code;
    public String message;
    /**
     * May be null, in which case toString prints "null" for it instead of failing.
     */
    public AliyunOssSts value;

    public AliyunOssStsInfo(int code, String message, AliyunOssSts value) {
        this.code = code;
        this.message = message;
        this.value = value;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public AliyunOssSts getValue() {
        return value;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(AliyunOssSts value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "AliyunOssStsInfo{" + "code=" + code + ", message='" + message + '\'' + ", value=" + value + '}';
    }

    /**
     * Inner class: each instance keeps an implicit reference to the AliyunOssStsInfo that created
     * it, so it cannot be built from a static context without one.
     */
    public class AliyunOssSts {
        public String RequestId;
        public AliyunOssStsCredentials Credentials;

        public AliyunOssSts(String requestId, AliyunOssStsCredentials credentials) {
            RequestId = requestId;
            Credentials = credentials;
        }

        public AliyunOssStsCredentials getCredentials() {
            return Credentials;
        }

        public String getRequestId() {
            return RequestId;
        }

        public void setCredentials(AliyunOssStsCredentials credentials) {
            Credentials = credentials;
        }

        public void setRequestId(String requestId) {
            RequestId = requestId;
        }

        @Override
        public String toString() {
            return "AliyunOssSts{" + "RequestId='" + RequestId + '\'' + ", Credentials=" + Credentials + '}';
        }
    }

    public class AliyunOssStsCredentials {

        public String AccessKeySecret;
        public String AccessKeyId;
        /**
         * Kept as raw text; nothing here parses or checks it, so callers convert or compare it
         * themselves.
         */
        public String Expiration;
        public String SecurityToken;

        public AliyunOssStsCredentials(String accessKeySecret, String accessKeyId, String expiration, String securityToken) {
            AccessKeySecret = accessKeySecret;
            AccessKeyId = accessKeyId;
            Expiration = expiration;
            SecurityToken = securityToken;
        }

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public String getExpiration() {
            return Expiration;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public void setAccessKeyId(String accessKeyId) {
            AccessKeyId = accessKeyId;
        }

        public void setAccessKeySecret(String accessKeySecret) {
            AccessKeySecret = accessKeySecret;
        }

        public void setExpiration(String expiration) {
            Expiration = expiration;
        }

        public void setSecurityToken(String securityToken) {
            SecurityToken = securityToken;
        }

        @Override
        public String toString() {
            // The output includes AccessKeySecret and SecurityToken in full, so anything printed
            // from this, or from the enclosing objects' toString, carries them.
            return "AliyunOssStsCredentials{" + "AccessKeySecret='" + AccessKeySecret + '\'' + ", AccessKeyId='" + AccessKeyId + '\'' + ", Expiration='" + Expiration + '\'' + ", SecurityToken='" + SecurityToken + '\'' + '}';
        }
    }
}
