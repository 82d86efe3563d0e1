package com.ibm.OS4690;

public class Native4690 {
}
