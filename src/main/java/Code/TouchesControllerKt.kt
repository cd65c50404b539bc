@file:JvmName("TouchesControllerKt")

package Code

//на tvOS управление фокусом, иначе обычные тачи
val TouchesController: TouchesControllerBase = if (Consts.OS_tvOS) TouchesControllerTV() else TouchesControllerBase()
