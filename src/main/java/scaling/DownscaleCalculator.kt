package scaling

/** The size scaler a SnapshotBlurController holds; its arithmetic is done in the controller's resize. */
class DownscaleCalculator
