/*
 * Gives short top-level access to the services held in OSFactory. Each getter reads the OSFactory
 * field at the moment of the call, so a replacement made later is seen by later calls. A reference
 * stored earlier keeps pointing at the old object. The SKLabelNode function hands label creation
 * to the installed factory, so labels created before the factory is replaced come from the old
 * one. The @JvmName annotations keep the Java-visible names separate.
 */
@file:JvmName("OSFactoryKt")

package Code

import Foundation.Code.ConsentBase
import RenneNor.SKLabelNode

/**
 * This looks like a constructor but goes through OSFactory.newSKLabelNode, so the installed
 * factory decides the label.
 */
fun SKLabelNode(text:String): SKLabelNode {
    return OSFactory.newSKLabelNode(text)
}
fun getFacebookController(): IFacebookController {
    return OSFactory.facebookController
}
fun getNotificationsRemoteController(): INotificationsRemoteController {
    return OSFactory.notificationsRemoteController
}
fun getGameCenter(): GameCenterBase {
    return OSFactory.gameCenter
}
fun getStatistic(): StatisticController {
    return OSFactory.statistic
}
fun getJoxAudioPlayer(): JoxAudioPlayerBase {
    return OSFactory.joxAudioPlayer
}
fun getAdsController(): AdsControllerBase {
    return OSFactory.adsController
}
fun getIAPsController(): IAPsControllerBase {
    return OSFactory.IAPsController
}

fun getNotificationsLocalController(): NotificationsLocalControllerBase {
    return OSFactory.notificationsLocalController
}

/**
 * The privacy controller is the consent object held in OSFactory.consent.
 */
fun getPrivacyController(): ConsentBase {
    return OSFactory.consent
}

/**
 * Property forms of the getters above; the JVM names differ so they do not clash with getX().
 */
val facebookController: IFacebookController @JvmName("facebookController") get() = getFacebookController()
val notificationsRemoteController: INotificationsRemoteController @JvmName("notificationsRemoteController") get() = getNotificationsRemoteController()
val gameCenter: GameCenterBase @JvmName("gameCenter") get() = getGameCenter()
val statistic: StatisticController @JvmName("statistic") get() = getStatistic()
val adsController: AdsControllerBase @JvmName("adsController") get() = getAdsController()
val iAPsController: IAPsControllerBase @JvmName("iAPsController") get() = getIAPsController()
val notificationsLocalController: NotificationsLocalControllerBase @JvmName("notificationsLocalController") get() = getNotificationsLocalController()
val privacyController: ConsentBase @JvmName("privacyController") get() = getPrivacyController()
