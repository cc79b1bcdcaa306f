package acookie

/**
 * The device's advertising id (GAID) state that the A-Cookie stores are created with.
 */
class GaidInfo
