// Stand-in for Lottie's LottieFrameInfo (its fields are private and set through one set(...) call; the merged code writes each field): the frame values handed to a value callback.
package params

class FrameInfo {
    var startFrame = 0f
    var endFrame = 0f
    var startValue: Any? = null
    var endValue: Any? = null
    var linearProgress = 0f
    var interpolatedProgress = 0f
    var overallProgress = 0f
}
