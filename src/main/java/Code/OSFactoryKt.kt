@file:JvmName("OSFactoryKt")

package Code

import Foundation.Code.ConsentBase
import RenneNor.SKLabelNode

/**
 * This looks like a constructor but goes through OSFactory.NewSKLabelNode, so the installed
 * factory decides the label.
 */
fun SKLabelNode(text:String): SKLabelNode {
    return OSFactory.NewSKLabelNode(text)
}
/**
 * Each getter reads the current OSFactory field, so a later replacement is seen by every caller.
 */
fun getFacebookController(): IFacebookController {
    return OSFactory.FacebookController
}
fun getNotificationsRemoteController(): INotificationsRemoteController {
    return OSFactory.NotificationsRemoteController
}
fun getGameCenter(): GameCenterBase {
    return OSFactory.GameCenter
}
fun getStatistic(): StatisticController {
    return OSFactory.Statistic
}
fun getJoxAudioPlayer(): JoxAudioPlayerBase {
    return OSFactory.JoxAudioPlayer
}
fun getAdsController(): AdsControllerBase {
    return OSFactory.AdsController
}
fun getIAPsController(): IAPsControllerBase {
    return OSFactory.IAPsController
}

fun getNotificationsLocalController(): NotificationsLocalControllerBase {
    return OSFactory.NotificationsLocalController
}

fun getPrivacyController(): ConsentBase {
    return OSFactory.Consent
}
