package ar.com.synthesis.pos.compatibility;

public interface IMSRListener {
}
