package com.norvimex.vtol.direct.services;

public interface FtpService {
}
