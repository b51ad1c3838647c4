package unnamed;

enum ErrorType {
    // 网络错误，连接失败
    NetWork_Connection_Error,

    // 网络错误，传输失败
    NetWork_Transfer_Error,

    // 系统错误
    System_Error,

    // 录音错误
    Create_Record_Error,

    Unknown
}
