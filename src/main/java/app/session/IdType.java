/*
 * Lists three kinds of device identifier as plain constants with no fields or behaviour.
 */
package app.session;

public enum IdType {
	AndroidAdvertisingId,
	DeviceId,
	Sha1Imei
}
