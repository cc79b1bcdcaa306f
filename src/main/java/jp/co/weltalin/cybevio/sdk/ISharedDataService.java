/*
 * Defines the binder interface another app uses to read, save and clear shared token data, with
 * Stub decoding calls on the serving side and Proxy encoding them on the calling side. A Proxy
 * call writes the interface token and then any argument, transacts with the method's code, and
 * reads the exception header before any result. Stub.onTransact does the reverse: it checks the
 * token, dispatches on the code, writes no-exception and then the result. ParcelUtils puts a 1 or
 * 0 presence marker before each parcelable, so a null value can cross the process boundary in
 * either direction.
 */
package jp.co.weltalin.cybevio.sdk;

import android.os.IBinder;
import android.os.Parcelable;

/**
 * Interface in AIDL form. Transaction codes are 1 getSharedData, 2 saveSharedData and 3
 * deleteSharedIdToken. Stub.onTransact and Proxy must agree on these codes and on the descriptor
 * string.
 */
public interface ISharedDataService extends android.os.IInterface {

    /**
     * Connection先からのRequestの受付
     * 当APPのSharedDataStoreから保持するtokenを返却する。
     *
     * @return SharedData
     * @throws android.os.RemoteException
     */
    SharedData getSharedData() throws android.os.RemoteException;

    /**
     * Connection先からのRequestの受付
     * 当APPのSharedDataStoreのIDトークンをクリアする。
     *
     * @throws android.os.RemoteException
     */
    void deleteSharedIdToken() throws android.os.RemoteException;
    /**
     * Connection先からのRequestの受付
     * 当APPのSharedDataStoreに指定されたデータを保持する。
     * @param sharedData
     * @throws android.os.RemoteException
     */
    void saveSharedData(SharedData sharedData) throws android.os.RemoteException;

    /**
     * Local implementation of an AIDL interface.
     */
    abstract class Stub extends android.os.Binder implements ISharedDataService {
        /** Construct the stub using default descriptor. */
        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface find it when caller and service share a process.
            attachInterface(this, "jp.co.weltalin.cybevio.sdk.ISharedDataService");
        }

        /** Cast an IBinder object into an ISharedDataService instance. If possible, return the in-proc interface; otherwise, the default returns a Proxy. */
        public static ISharedDataService asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // In the same process the Stub itself is returned and calls skip parceling. Otherwise
            // a Proxy wraps the remote binder.
            android.os.IInterface iin = obj.queryLocalInterface("jp.co.weltalin.cybevio.sdk.ISharedDataService");
            // The instanceof check keeps a local object registered under the same descriptor but
            // of another type from being cast; such a binder gets a Proxy instead.
            if (((iin != null) && (iin instanceof ISharedDataService))) {
                return ((ISharedDataService) iin);
            }
            // A new Proxy is built on every call for a remote binder; nothing is cached here.
            return new Proxy(obj);
        }

        /** {@inheritDoc} */
        public android.os.IBinder asBinder() {
            // The Stub is itself the binder, so handing it out in onBind exposes these methods
            // directly.
            return this;
        }

        /** {@inheritDoc} */
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only codes in the user call range carry an interface token; system codes such as
            // INTERFACE_TRANSACTION have none, so enforcing on them would fail. enforceInterface
            // throws SecurityException when the token in the parcel does not match the descriptor.
            if ((code >= IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION)) {
                data.enforceInterface("jp.co.weltalin.cybevio.sdk.ISharedDataService");
            }
            switch (code) {
                // Answers a remote query for this binder's descriptor without calling any method.
                case INTERFACE_TRANSACTION:
                    reply.writeString("jp.co.weltalin.cybevio.sdk.ISharedDataService");
                    return true;
                case 1: {
                    SharedData result = this.getSharedData();
                    // The no-exception header must come before the result, because
                    // Proxy.getSharedData calls readException before it reads the parcelable.
                    reply.writeNoException();
                    // Flag 1 equals Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the value as
                    // a return value; SharedData.writeToParcel ignores flags. A null result is
                    // sent as the 0 marker alone.
                    ParcelUtils.writeParcelable(reply, result, 1);
                    return true;
                }
                case 2: {
                    // Reads the presence marker written by Proxy.saveSharedData, so a null
                    // argument from the caller arrives here as null.
                    this.saveSharedData((SharedData) ISharedDataService.ParcelUtils.readParcelable(data, SharedData.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    this.deleteSharedIdToken();
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes 1 to 3 and INTERFACE_TRANSACTION are handled above; any other code goes to
            // Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /** Proxy implementation of an interface to the stub in another process. */
        private static class Proxy implements ISharedDataService {
            /** Constructor */
            Proxy(android.os.IBinder remote) {
                // Every Proxy method sends its transaction through this remote binder.
                mRemote = remote;
            }

            /** {@inheritDoc} */
            public android.os.IBinder asBinder() {
                // Returns the remote binder, not the Proxy, so passing this interface on hands
                // over the original remote object.
                return mRemote;
            }

            private android.os.IBinder mRemote;

            public SharedData getSharedData()
                    throws android.os.RemoteException {
                // Both parcels come from the pool and are recycled in finally, even when transact
                // or readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                SharedData _result;
                try {
                    _data.writeInterfaceToken("jp.co.weltalin.cybevio.sdk.ISharedDataService");
                    // Flags 0 makes a two-way call: the thread blocks until the Stub side has
                    // filled the reply.
                    mRemote.transact(1, _data, _reply, 0);
                    // Consumes the status header and rethrows any exception the remote side
                    // recorded; it must be read before the result, as Stub writes it first.
                    _reply.readException();
                    // Null is returned when the reply carries the 0 marker, which the Stub writes
                    // for a null result.
                    _result = (SharedData) ISharedDataService.ParcelUtils.readParcelable(_reply, SharedData.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * 保持しているSharedDataの保持情報の削除を行う。
             *
             * @throws android.os.RemoteException
             */
            public void deleteSharedIdToken() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("jp.co.weltalin.cybevio.sdk.ISharedDataService");
                    // Code 3 must match the deleteSharedIdToken case in Stub.onTransact; this call
                    // sends no arguments.
                    mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /** {@inheritDoc} */
            public void saveSharedData(SharedData sharedData)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("jp.co.weltalin.cybevio.sdk.ISharedDataService");
                    // The argument goes after the interface token and before transact; a null
                    // sharedData is sent as the 0 marker only.
                    ISharedDataService.ParcelUtils.writeParcelable(_data, sharedData, 0);
                    // Code 2 must match the saveSharedData case in Stub.onTransact, which reads
                    // the same marker and fields in the same order.
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Being nested in an interface, this class is implicitly public and static, so Stub and Proxy
     * can reach it without an instance.
     */
    class ParcelUtils {

        /**
         * Writes 1 and then the object's fields, or just 0 for null; readNullable must read back
         * exactly this layout.
         */
        private static <T extends Parcelable> void writeNullable(android.os.Parcel out, T value, int flags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }

        private static <T> T readNullable(android.os.Parcel in, android.os.Parcelable.Creator<T> creator) {
            // Any nonzero marker means an object follows, and the creator reads its fields from
            // the current position, so the parcel must sit exactly at the marker.
            if (in.readInt() != 0) {
                return creator.createFromParcel(in);
            } else {
                return null;
            }
        }

        /**
         * Internal version of write.
         * It delegates the actual operation.
         */
        static void writeParcelable(android.os.Parcel out, android.os.Parcelable value, int flags) {
            // Accepts any Parcelable, so the generic writeNullable can be called with the plain
            // type Stub and Proxy pass in.
            writeNullable(out, value, flags);
        }

        /**
         * Internal version of read.
         * It delegates the actual operation.
         */
        static Object readParcelable(android.os.Parcel in, android.os.Parcelable.Creator creator) {
            // The raw Creator makes the result an Object, which is why Stub and Proxy cast it to
            // SharedData.
            return readNullable(in, creator);
        }
    }
}
