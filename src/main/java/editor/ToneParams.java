package editor;

/**
 * Voice tone change: pitch in semitones, tempo and play rate as percent changes (0 = unchanged).
 */
public class ToneParams {
    public double pitchSemitones;
    public double tempoPercent;
    public double ratePercent;

    public ToneParams() {
    }

    public ToneParams(double pitchSemitones, double tempoPercent, double ratePercent) {
        this.pitchSemitones = pitchSemitones;
        this.tempoPercent = tempoPercent;
        this.ratePercent = ratePercent;
    }
}
