/*
 * Holds one mutable LicenseStatus that starts at RETRY, so isLicensed reports false until
 * setStatus stores LICENSED.
 */
package honey.appstuners.call.onecore;

public final class LicenseStatusHolder {
    
    private LicenseStatus status;
    
    public LicenseStatusHolder() {
        super();
        status = LicenseStatus.RETRY;
    }

    public final void setStatus(LicenseStatus status) {
        this.status = status;
    }

    public final boolean isLicensed() {
        return status == LicenseStatus.LICENSED;
    }

}
