// Stand-in for the host share SDK: the error codes whose messages a platform reports.
package cn.landenia.core;

public enum OdinErrorCode {
    NotInstall("The client is not installed or its version is not supported. "),
    AuthorizeFailed("Authorize failed. "),
    ShareDataTypeIllegal("The share type or data is not supported. "),
    ShareDataNull("The share data is empty. "),
    ShareFailed("Share failed. ");

    private final String message;

    OdinErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return name() + ": " + message;
    }
}
