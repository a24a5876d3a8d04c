// Stand-in for Lottie's LottieFrameInfo (its setters are package-private): the frame values handed to a value callback.
package params

class ReferrerParams {
    var startFrame = 0f
    var endFrame = 0f
    var startValue: Any? = null
    var endValue: Any? = null
    var linearProgress = 0f
    var interpolatedProgress = 0f
    var overallProgress = 0f
}
