package ar.com.synthesis.file;

public class Pack {
}
