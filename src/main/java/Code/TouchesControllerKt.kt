@file:JvmName("TouchesControllerKt")

package Code

//на tvOS управление фокусом, иначе обычные тачи
val touchesController: TouchesControllerBase = if (Consts.OS_tvOS) TouchesControllerTV() else TouchesControllerBase()
