package com.ibm.OS4690;

public class FileInputStream4690 {
}
