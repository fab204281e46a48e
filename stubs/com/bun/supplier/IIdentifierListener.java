// Stand-in for the MSA device-id SDK's listener (com.bun.supplier), outside code.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
