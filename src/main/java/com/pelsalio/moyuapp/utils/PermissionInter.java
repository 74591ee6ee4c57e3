package com.pelsalio.moyuapp.utils;

/**
 * Answer of a PersissionUtils request: onGuarantee per permission granted, onDeny per permission
 * refused, then onFinish when all are granted or onClose when one is missing.
 */
public interface PermissionInter {
    void onGuarantee();

    void onClose();

    void onFinish();

    void onDeny();
}
