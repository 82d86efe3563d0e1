package ar.com.synthesis.xml;

public class NodeUtils {
}
