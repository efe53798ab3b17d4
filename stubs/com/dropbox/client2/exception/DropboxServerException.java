// Stand-in for Dropbox's client2 SDK: an error answer of the server, error being its HTTP status.
package com.dropbox.client2.exception;

public class DropboxServerException extends DropboxException {
    public final int error;

    public DropboxServerException(int status) {
        super("Server answered " + status);
        error = status;
    }
}
