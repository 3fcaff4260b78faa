package app.background

/**
 * The affiliate program's tracker. The login and settings screens make one before they read the
 * affiliate id ("key_affiliate_util_id_string" in "affiliate_shared_preference_name"); it keeps no
 * state of its own.
 */
class AffiliateTracker
