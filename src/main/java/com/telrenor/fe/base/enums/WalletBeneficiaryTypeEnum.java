/*
 * Declares five constant kinds of wallet beneficiary, with no fields or methods.
 */
package com.telrenor.fe.base.enums;

public enum WalletBeneficiaryTypeEnum {
    FUEL, SELF, MOBILE, AADHAR, FASTAG;
}
