/*
 * Keeps one global, replaceable instance of each platform service, each starting as a base
 * default. Platform code assigns its own implementations here, and the top-level getters read
 * these fields. statistic and adsController can be replaced only through their setter functions.
 */
package Code

import Foundation.Code.ConsentBase
import RenneNor.SKLabelNode

class OSFactory {
    companion object {
        var consent: ConsentBase = ConsentBase()
        /**
         * The default factory ignores the text it is given and returns an empty label.
         */
        var newSKLabelNode: (String)->SKLabelNode = {text:String -> SKLabelNode()}
        var platformUtils: PlatformUtils = PlatformUtils()
        var facebookController: IFacebookController = IFacebookController()
        var notificationsRemoteController: INotificationsRemoteController = INotificationsRemoteController()
        var notificationsLocalController: NotificationsLocalControllerBase = NotificationsLocalControllerBase()
        var gameCenter: GameCenterBase = GameCenterBase()
        var statistic: StatisticController = StatisticController()
            /**
             * The setter is private, so setStatistic is the only way to replace this from outside.
             */
            private set
        var joxAudioPlayer: JoxAudioPlayerBase = JoxAudioPlayerBase()
        var adsController: AdsControllerBase = AdsControllerBase()
            private set
        var IAPsController: IAPsControllerBase = IAPsControllerBase()

        fun setStatistic(statistic: StatisticController) { this.statistic = statistic }
        fun setAdsController(adsController: AdsControllerBase) { this.adsController = adsController }
    }
}
