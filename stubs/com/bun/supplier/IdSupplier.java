// Stand-in for the MSA device-id SDK's id supplier (com.bun.supplier), outside code.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
