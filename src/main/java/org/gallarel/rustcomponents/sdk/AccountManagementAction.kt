/*
 * A closed set of account-management actions; the two device actions carry the deviceId they act
 * on, and the rest are singleton objects.
 */
package org.gallarel.rustcomponents.sdk

sealed class AccountManagementAction {
    object Profile : AccountManagementAction()
    object DevicesList : AccountManagementAction()
    data class DeviceView(val `deviceId`: kotlin.String) : AccountManagementAction()
    data class DeviceDelete(val `deviceId`: kotlin.String) : AccountManagementAction()
    object AccountDeactivate : AccountManagementAction()
    object CrossSigningReset : AccountManagementAction()
}
