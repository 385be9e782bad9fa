package listeners

import text.LinkTouchMovement

/** The link listener a MarkdownView hands its LinkTouchMovement: links go to the receiver's onHyperLinkClick. */
class LambdaObserverConsumer(@JvmField val receiver: Any) : LinkTouchMovement.LinkListener
