package apirequest;

/**
 * What a license charge reports back to CSEMobile.OnAcquireLicense, on success as on failure. The
 * callers read none of its content yet.
 */
public class ChargeFailureInfo {
}
