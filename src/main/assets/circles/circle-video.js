// Records the front camera and microphone with MediaRecorder and hands the video, as base64, to
// the app: CircleHost.finished(data, mime). The app takes video/mp4 or video/webm.
var CircleVideo = (function () {
  var stream = null;
  var recorder = null;
  var chunks = [];
  var keep = true;

  function release() {
    if (stream) stream.getTracks().forEach(function (track) { track.stop(); });
  }

  function open(video) {
    return navigator.mediaDevices.getUserMedia({ video: { facingMode: 'user', width: 480, height: 480 }, audio: true })
      .then(function (opened) { stream = opened; video.srcObject = opened; });
  }

  function start() {
    var mime = MediaRecorder.isTypeSupported('video/mp4') ? 'video/mp4' : 'video/webm';
    chunks = [];
    recorder = new MediaRecorder(stream, { mimeType: mime });
    recorder.ondataavailable = function (event) { if (event.data.size) chunks.push(event.data); };
    recorder.onstop = function () {
      release();
      if (!keep) return;
      var reader = new FileReader();
      reader.onload = function () { CircleHost.finished(String(reader.result).split(',')[1] || '', mime); };
      reader.readAsDataURL(new Blob(chunks, { type: mime }));
    };
    recorder.start(1000);
  }

  // Ends the recording: kept recordings go to the app, others are dropped.
  function stop(send) {
    keep = send;
    if (recorder && recorder.state !== 'inactive') recorder.stop();
    else release();
  }

  return { open: open, start: start, stop: stop };
})();
